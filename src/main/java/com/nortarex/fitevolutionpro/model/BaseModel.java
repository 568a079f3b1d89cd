/*
 * Gives every command model a fixed type code: each subclass passes its constant to the protected
 * constructor, and getType lets code holding a BaseModel tell which model it has.
 */
package com.nortarex.fitevolutionpro.model;

import java.io.Serializable;

abstract public class BaseModel implements Serializable {
    /**
     * Command001Model to Command006Model, Command100Model and Command101Model each pass the
     * constant with their own number; the no-argument constructor leaves UNKNOWN_MODEL.
     */
    static public final int UNKNOWN_MODEL = 0;
    static public final int COMMAND_001_MODEL = 1;
    static public final int COMMAND_002_MODEL = 2;
    static public final int COMMAND_003_MODEL = 3;
    static public final int COMMAND_004_MODEL = 4;
    static public final int COMMAND_005_MODEL = 5;
    static public final int COMMAND_006_MODEL = 6;

    static public final int COMMAND_100_MODEL = 100;
    static public final int COMMAND_101_MODEL = 101;
    static public final int COMMAND_102_MODEL = 102;
    static public final int COMMAND_103_MODEL = 103;
    static public final int COMMAND_104_MODEL = 104;
    static public final int COMMAND_105_MODEL = 105;
    static public final int COMMAND_106_MODEL = 106;
    static public final int COMMAND_107_MODEL = 107;
    static public final int COMMAND_108_MODEL = 108;
    static public final int COMMAND_109_MODEL = 109;

    /**
     * There is no setter, so the type is fixed at construction.
     */
    private int mType = UNKNOWN_MODEL;

    protected BaseModel() {
    }

    protected BaseModel(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

}
