/*
 * Holds only a description for command 6; SetDescription throws NullPointerException on null, and
 * the copy constructor carries the description over.
 */
package com.nortarex.fitevolutionpro.model;

public class Command006Model extends BaseModel {
    static private final String TAG = "Command006Model";
    static private final int mCommand = 6;

    private String mDescription = null;

    public Command006Model() {
        super(COMMAND_006_MODEL);
    }

    public Command006Model(Command006Model model) {
        super(COMMAND_006_MODEL);

        mDescription = model.mDescription;
    }

    public void SetDescription(String description) {
        mDescription = new String(description);
    }

    public String GetDescription() {
        return mDescription;
    }
}
