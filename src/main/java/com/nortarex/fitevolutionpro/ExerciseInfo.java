/*
 * Builds and serves a fixed catalogue of exercises: one array of child entries per body area, each
 * entry holding an encoded exercise ID (area * 100 + index), an encoded parent ID and a level from
 * -1 to 8, plus five arrays of parent groups whose child lists point at those same entry objects.
 * GetInstance must run first, because its constructor stores the Context, fills every area array
 * and only then the parent arrays, reading each parent name from a string resource. The static
 * getters then split an exercise ID back into area and index to read its level and difficulty, or
 * format it into a resource name to fetch a display string. Destory drops all static state, so the
 * next GetInstance rebuilds everything from scratch.
 */
package com.nortarex.fitevolutionpro;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * All catalogue state lives in static fields even though an instance constructor builds it, so the
 * static lookups work only between a GetInstance call and the next Destory; outside that window
 * the arrays and mContext are null and every lookup throws NullPointerException.
 */
public class ExerciseInfo 
{
	/**
	 * Log tag passed to Fitness.loge whenever a string resource lookup by name finds nothing.
	 */
	public static final String TAG = "ExerciseInfo";
	/**
	 * The one instance made by GetInstance; Destory resets it to null so a later GetInstance
	 * builds a fresh catalogue.
	 */
	private static ExerciseInfo mInstance = null;
	
	/**
	 * Context kept from the GetInstance call that built the catalogue; it supplies the resources
	 * and package name for every name lookup, and a later GetInstance with a different Context
	 * does not replace it.
	 */
	private static Context mContext = null;
	
	/**
	 * One array per area, indexed by that area's category constants below; entry i of the area
	 * with code a gets mExerciseID a * 100 + i, so the array index and the last two digits of the
	 * ID match. Each length comes from the area interface's *_CATEGORY_SIZE constant.
	 */
	private static ChaildExercise[] mAllExercise 			= null;
	private static ChaildExercise[] mLegExercise 			= null;
	private static ChaildExercise[] mChestExercise 			= null;
	private static ChaildExercise[] mBackExercise 			= null;
	private static ChaildExercise[] mShoulderExercise 		= null;
	private static ChaildExercise[] mArmExercise 			= null;
	private static ChaildExercise[] mCoreExercise 			= null;
	private static ChaildExercise[] mAerobicExercise 		= null;
	private static ChaildExercise[] mStretchingExercise	 	= null;
	
	/**
	 * Parent groups per tier; the array index is the group's index, and its encoded parent ID is
	 * the ParentExerciseBaseCategory value * 100 + that index, e.g. mParentAdvanced[5] is parent
	 * ID 205. Each group's mChaild holds references to the objects in the area arrays above, so
	 * both views share the same entries.
	 */
	private static ParentExercise[] mParentBeginner 		= null;
	private static ParentExercise[] mParentIntermediate 	= null;
	private static ParentExercise[] mParentAdvanced			= null;
	private static ParentExercise[] mParentBasic			= null;
	private static ParentExercise[] mParentStretching		= null;
	
	/**
	 * Levels run 0..8 in three tiers of three steps: level / 3 gives the tier (0 beginner, 1
	 * intermediate, 2 advanced) and level % 3 the step inside it, which is what GetExerciseLevel
	 * and GetExerciseDifficulty return. For example LEVEL_ADVANCED_2 = 7 gives tier 7 / 3 = 2 and
	 * step 7 % 3 = 1.
	 */
	public static final int LEVEL_BEGINNER_1		= 0;
	public static final int LEVEL_BEGINNER_2		= 1;
	public static final int LEVEL_BEGINNER_3		= 2;
	public static final int LEVEL_INTERMEDIATE_1	= 3;
	public static final int LEVEL_INTERMEDIATE_2	= 4;
	public static final int LEVEL_INTERMEDIATE_3	= 5;
	public static final int LEVEL_ADVANCED_1		= 6;
	public static final int LEVEL_ADVANCED_2		= 7;
	public static final int LEVEL_ADVANCED_3		= 8;
	/**
	 * Has the value -1, the same as PARENT_EXERCISE_NOTHING, so an entry marked basic cannot be
	 * told apart from one with no level, and both level lookups return -1 for it.
	 */
	public static final int LEVEL_BASIC				= -1;
	
	/**
	 * Marks a child entry that belongs to no parent group; the Init methods also store it in
	 * mExerciseLevel to mean no level, which is the -1 the level lookups test for.
	 */
	public static final int PARENT_EXERCISE_NOTHING	= -1;

	/**
	 * Area codes form the hundreds digit of an exercise ID; GetExerciseLevel and
	 * GetExerciseDifficulty switch on ID / 100 against these values. EXERCISE_AREA_SIZE counts the
	 * areas 0..8 and is itself no area code, so an ID in the 900s matches no case.
	 */
	interface ExerciseAreaCategory
	{
		int EXERCISE_AREA_ALL						= 0;
		int EXERCISE_AREA_LEG						= 1;
		int EXERCISE_AREA_CHEST						= 2;
		int EXERCISE_AREA_BACK						= 3;
		int EXERCISE_AREA_SHOULDER					= 4;
		int EXERCISE_AREA_ARM						= 5;
		int EXERCISE_AREA_CORE						= 6;
		int EXERCISE_AREA_AEROBIC					= 7;
		int EXERCISE_AREA_STRETCHING				= 8;
		int EXERCISE_AREA_SIZE						= 9;
	}
	
	/**
	 * Indices into mAllExercise; because this area's code is 0, an entry's exercise ID equals its
	 * index, e.g. ALL_BURPEE_SINGLE_LEG_JUMP is ID 14. The size constant sets the array length, so
	 * adding an entry needs both a new constant and a larger size.
	 */
	interface AllExerciseProgramCategory
	{
		int ALL_EXERCISE_REST						= 0;
		int ALL_EXERCISE_MOUNTAIN_CLIMBER			= 1;
		int ALL_EXERCISE_ARM_WALKING				= 2;
		int ALL_EXERCISE_PT_JUMP					= 3;
		int ALL_EXERCISE_TUCK_JUMP					= 4;
		int ALL_EXERCISE_BURPEE_TEST				= 5;
		int ALL_EXERCISE_ROPE_JUMP_DOUBLE_UNDER		= 6;
		int ALL_EXERCISE_KETTLEBELL_SWING			= 7;
		int ALL_EXERCISE_HRM						= 8;
		int ALL_WALKING_PUSH_UP						= 9;
		int ALL_WALKING_PUSH_UP__LEG_TOP			= 10;
		int ALL_MOUNTAIN_KNEE_TUCK					= 11;
		int ALL_BURPEE__HANDS_OFF_PUSH_UP			= 12;
		int ALL_MOUNTAIN_CROSS_KNEE_TUCK			= 13;
		int ALL_BURPEE_SINGLE_LEG_JUMP				= 14;
		
		int ALL_EXERCISE_CATEGORY_SIZE				= 15;
	}
	
	/**
	 * Indices into mLegExercise, giving exercise IDs 100 + index, e.g. LEG_STATIC_LUNGE is 149.
	 * InitChaildLegExercise sizes its array from LEG_EXERCISE_CATEGORY_SIZE and writes fixed
	 * indices up to 49, so both have to move together.
	 */
	interface LegExerciseProgramCategory
	{
		int LEG_EXERCISE_GYMBALL_SQUAT				= 0;
		int LEG_EXERCISE_HALF_SQUAT					= 1;
		int LEG_EXERCISE_SQUAT						= 2;
		int LEG_EXERCISE_KETTLEBELL_SQUAT 			= 3;
		int LEG_EXERCISE_MACHINE_BACK_SQUAT			= 4;
		int LEG_EXERCISE_BACK_SQUAT					= 5;
		int LEG_EXERCISE_MACHINE_FRONT_SQUAT		= 6;
		int LEG_EXERCISE_FRONT_SQUAT				= 7;
		int LEG_EXERCISE_JUMP_SQUAT					= 8;
		int LEG_EXERCISE_HACK_SQUAT					= 9;
		int LEG_EXERCISE_CABLE_SQUAT				= 10;
		int LEG_EXERCISE_FRONT_LUNGE				= 11;
		int LEG_EXERCISE_R_LUNGE					= 12;
		int LEG_EXERCISE_L_LUNGE					= 13;
		int LEG_EXERCISE_R_DUMBBELL_LUNGE			= 14;
		int LEG_EXERCISE_L_DUMBBELL_LUNGE			= 15;
		int LEG_EXERCISE_R_BARBELL_LUNGE			= 16;
		int LEG_EXERCISE_L_BARBELL_LUNGE			= 17;
		int LEG_EXERCISE_LEG_CURL					= 18;
		int LEG_EXERCISE_LEG_EXTENSION				= 19;
		int LEG_EXERCISE_ABDUCTION					= 20;
		int LEG_EXERCISE_ADDUCTION					= 21;
		int LEG_EXERCISE_LEG_PRESS					= 22;
		int LEG_EXERCISE_POWER_LEG_PRESS			= 23;
		int LEG_EXERCISE_R_HIP_EXTENSION			= 24;
		int LEG_EXERCISE_L_HIP_EXTENSION			= 25;
		int LEG_EXERCISE_SEATED_CALF_RAISE			= 26;
		int LEG_EXERCISE_R_STAND_ABDUCTION			= 27;
		int LEG_EXERCISE_L_STAND_ABDUCTION			= 28;
		int LEG_EXERCISE_R_STAND_ADDUCTION			= 29;
		int LEG_EXERCISE_L_STAND_ADDUCTION			= 30;
		int LEG_HANDS_UP_SUQAT						= 31;
		int LEG_ALTERNATIVE_LUNGE					= 32;
		int LEG_JUMPING_LUNGE						= 33;
		int LEG_BACK_LUNGE							= 34;
		int LEG_4_POINT_DONKEY_KICK					= 35;
		int LEG_BACK_LUNGE__KNEE_UP					= 36;
		int LEG_4_POINT_LEG_UP__DOWN				= 37;
		int LEG_CROSSING_LUNGE_SIDE_KICK			= 38;
		int LEG_4_POINT_LEG_RAINBOW					= 39;
		int LEG_SIDE_PLANK_LEG_RAISE				= 40;
		int LEG_SQUAT__LUNGE_COMBINATION			= 41;
		int LEG_WIDE_JUMP_SQUAT						= 42;
		int LEG_SIDE_PLANK__KICK					= 43;
		int LEG_WIDE_SQUAT_CROSS_JUMP				= 44;
		int LEG_ISOMETRIC_SQUAT						= 45;
		int LEG_SIDE_PLANK_LEG_CIRCLE				= 46;
		int LEG_WIDE_SQUAT_JUMP_HEEL_TOUCH			= 47;
		int LEG_WIDE_SQUAT_SINGLE_LEG_KICK			= 48;
		int LEG_STATIC_LUNGE						= 49;
		
		int LEG_EXERCISE_CATEGORY_SIZE				= 50;
	}
	
	/**
	 * Indices into mChestExercise; exercise IDs are 200 + index, so CHEST_SHOULDER_TOUCH is 219.
	 */
	interface ChestExerciseProgramCategory
	{
		int CHEST_EXERCISE_BENCH_PRESS				= 0;
		int CHEST_EXERCISE_INCLINE_BENCH_PRESS		= 1;
		int CHEST_EXERCISE_DECLINE_BENCH_PRESS		= 2;
		int CHEST_EXERCISE_DUMBBELL_BENCH_PRESS		= 3;
		int CHEST_EXERCISE_DUMBBELL_INCLINE_BENCH_PRESS	= 4;
		int CHEST_EXERCISE_DUMBBELL_DECLINE_BENCH_PRESS = 5;
		int CHEST_EXERCISE_MACHINE_CHEST_PRESS		= 6;
		int CHEST_EXERCISE_MACHINE_INCLINE_CHEST_PRESS = 7;
		int CHEST_EXERCISE_MACHINE_DECLINE_CHEST_PRESS = 8;
		int CHEST_EXERCISE_MACHINE_FLY				= 9;
		int CHEST_EXERCISE_DUMBBELL_FLY				= 10;
		int CHEST_EXERCISE_PUSH_UP					= 11;
		int CHEST_EXERCISE_MACHINE_TRICEPS_PRESS	= 12;
		int CHEST_EXERCISE_CABLE_PULL_OVER			= 13;
		int CHEST_EXERCISE_DIP_PRESS				= 14;
		int CHEST_EXERCISE_KNEE_PUSH_UP				= 15;		
		int CHEST_KNEE_DOWN_SHOULDER_TOUCH			= 16;
		int CHEST_PUSH_UP_ROTATION					= 17;
		int CHEST_PUSH_UP_ROTATION__HIP_DOWN		= 18;
		int CHEST_SHOULDER_TOUCH					= 19;
		
		int CHEST_EXERCISE_CATEGORY_SIZE			= 20;
	}
	
	/**
	 * Indices into mBackExercise, exercise IDs 300 + index; BACK_HANDS_UP_DEADLIFT is 327.
	 */
	interface BackExerciseProgramCategory
	{
		int BACK_EXERCISE_MACHINE_HAMMER_ROW		= 0;
		int BACK_EXERCISE_MACHINE_ROW				= 1;
		int BACK_EXERCISE_MACHINE_HIGH_ROW			= 2;
		int BACK_EXERCISE_SEATED_ROW				= 3;
		int BACK_EXERCISE_CABLE_ROW					= 4;
		int BACK_EXERCISE_CABLE_HIGH_ROW			= 5;
		int BACK_EXERCISE_BARBELL_ROW				= 6;
		int BACK_EXERCISE_R_ARM_DUMBBELL_ROW		= 7;
		int BACK_EXERCISE_L_ARM_DUMBBELL_ROW		= 8;
		int BACK_EXERCISE_LAT_PULL_DOWN				= 9;
		int BACK_EXERCISE_UNDERGRIP_LAT_PULL_DOWN	= 10;
		int BACK_EXERCISE_CABLE_LAT_PULL_DOWN		= 11;
		int BACK_EXERCISE_MACHINE_LAT_PULL_DOWN		= 12;
		int BACK_EXERCISE_KETTLEBELL_DEADLIFT		= 13;
		int BACK_EXERCISE_DEADLIFT					= 14;
		int BACK_EXERCISE_JUMP_PULL_UP				= 15;
		int BACK_EXERCISE_PULL_UP					= 16;
		int BACK_EXERCISE_MACHINE_BACK_EXTENSION	= 17;
		int BACK_EXERCISE_ROMAN_CHAIR_BACK_EXTENSION = 18;
		int BACK_EXERCISE_R_ROMAN_CHAIR_SIDE_BEND	= 19;
		int BACK_EXERCISE_L_ROMAN_CHAIR_SIDE_BEND	= 20;
		int BACK_EXERCISE_R_DUMBBELL_SIDE_BEND		= 21;
		int BACK_EXERCISE_L_DUMBBELL_SIDE_BEND		= 22;
		int BACK_EXERCISE_GOODMORNING				= 23;
		int BACK_EXERCISE_BARBELL_GOODMORNING		= 24;
		int BACK_EXERCISE_BACK_EXTENSION			= 25;
		int BACK_SINGLE_LEG_DEADLIFT				= 26;
		int BACK_HANDS_UP_DEADLIFT					= 27;
		
		int BACK_EXERCISE_CATEGORY_SIZE				= 28;
	}
	
	/**
	 * Indices into mShoulderExercise, exercise IDs 400 + index; InitChaildShoulderExercise gives
	 * none of these a parent or a level.
	 */
	interface ShoulderExerciseProgramCategory
	{
		int SHOULDER_EXERCISE_MACHINE_SHOULDER_PRESS		= 0;
		int SHOULDER_EXERCISE_BARBELL_SHOULDER_PRESS		= 1;
		int SHOULDER_EXERCISE_DUMBBELL_SHOULDER_PRESS		= 2;
		int SHOULDER_EXERCISE_MACHINE_BEHIND_NECK_PRESS		= 3;
		int SHOULDER_EXERCISE_BEHIND_NECK_PRESS				= 4;
		int SHOULDER_EXERCISE_DUMBBELL_FRONT_RAISE			= 5;
		int SHOULDER_EXERCISE_DUMBBELL_LATERAL_RAISE		= 6;
		int SHOULDER_EXERCISE_CABLE_FRONT_RAISE				= 7;
		int SHOULDER_EXERCISE_CABLE_LATERAL_RAISE			= 8;
		int SHOULDER_EXERCISE_MACHINE_REAR_DELT				= 9;
		int SHOULDER_EXERCISE_MACHINE_LATERAL_RAISE			= 10;
		int SHOULDER_EXERCISE_DUMBBELL_BENT_OVER_LATERAL_RAISE	= 11;
		int SHOULDER_EXERCISE_ANOLD_SHOULDER_PRESS			= 12;
		
		int SHOULDER_EXERCISE_CATEGORY_SIZE					= 13;
	}
	
	/**
	 * Indices into mArmExercise, exercise IDs 500 + index; as with shoulder, every entry is left
	 * without parent or level.
	 */
	interface ArmExerciseProgramCategory
	{
		int ARM_EXERCISE_EZ_BAR_CURL						= 0;
		int ARM_EXERCISE_R_DUMBBELL_CURL					= 1;
		int ARM_EXERCISE_L_DUMBBELL_CURL					= 2;
		int ARM_EXERCISE_DUMBBELL_CURL						= 3;
		int ARM_EXERCISE_R_HAMMER_CURL						= 4;
		int ARM_EXERCISE_L_HAMMER_CURL						= 5;
		int ARM_EXERCISE_R_CONCENTRATION_CURL				= 6;
		int ARM_EXERCISE_L_CONCENTRATION_CURL				= 7;
		int ARM_EXERCISE_R_DUMBBELL_KICK_BACK				= 8;
		int ARM_EXERCISE_L_DUMBBELL_KICK_BACK				= 9;
		int ARM_EXERCISE_R_ARM_DUMBBELL_TRICEPS_EXTENSION	= 10;
		int ARM_EXERCISE_L_ARM_DUMBBELL_TRICEPS_EXTENSION	= 11;
		int ARM_EXERCISE_CABLE_CURL_T_BAR					= 12;
		int ARM_EXERCISE_CABLE_OVER_HEAD_TRICEPS_EXTENSION	= 13;
		int ARM_EXERCISE_CABLE_PUSH_DOWN_T_BAR				= 14;
		int ARM_EXERCISE_CABLE_PUSH_DOWN_ROPE				= 15;
		int ARM_EXERCISE_NARROW_GRIP_BENCH_PRESS			= 16;
		int ARM_EXERCISE_LYING_TRICEPS_EXTENSION			= 17;
		int ARM_EXERCISE_OVER_HEAD_LYING_TRICEPS_EXTENSION	= 18;
		int ARM_EXERCISE_MACHINE_PREACHER_CURL				= 19;
		int ARM_EXERCISE_PREACHER_CURL						= 20;
		int ARM_EXERCISE_MACHINE_BICEPS_CURL				= 21;
		int ARM_EXERCISE_MACHINE_TRICEPS_EXTENSION			= 22;
		int ARM_EXERCISE_TRICEPS_DIP						= 23;
		int ARM_EXERCISE_TWO_ARM_DUMBBELL_TRICEPS_EXTENSION	= 24;
		int ARM_EXERCISE_BARBELL_CURL						= 25;
		
		int ARM_EXERCISE_CATEGORY_SIZE						= 26;
	}
	
	/**
	 * Indices into mCoreExercise, exercise IDs 600 + index. The values are not in declaration
	 * order, so match a constant to an array slot by its number, not by where it sits in the list.
	 */
	interface CoreExerciseProgramCategory
	{
		int CORE_EXERCISE_CRUNCH						= 0;
		int CORE_EXERCISE_SIT_UP						= 1;
		int CORE_EXERCISE_SIDE_HILL_TOUCH				= 2;
		int CORE_EXERCISE_TOE_TOUCH						= 3;
		int CORE_EXERCISE_LEG_RAISE						= 4;
		int CORE_EXERCISE_V_UP							= 5;
		int CORE_EXERCISE_PLANK							= 6;
		int CORE_EXERCISE_CABLE_AB_CRUNCH				= 7;
		int CORE_EXERCISE_MACHINE_ABDOMINAL				= 8;
		int CORE_EXERCISE_MACHINE_TOTAL_ABDOMINAL		= 9;
		int CORE_EXERCISE_R_MACHINE_ROTARY_TORSO		= 10;
		int CORE_EXERCISE_L_MACHINE_ROTARY_TORSO		= 11;
		int CORE_EXERCISE_DIP_LEGRAISE					= 12;
		int CORE_EXERCISE_CABLE_CRUNCH					= 13;
		int CORE_BRIDGE									= 14;
		int CORE_KNEE_DOWN_PLANK						= 15;
		/**
		 * Index 26, declared between 15 and 16; the slot it names, mCoreExercise[26], gets no
		 * parent and no level.
		 */
		int CORE_CROSS_SIT_UP							= 26;
		int CORE_SWIMMING_SUPERMAN						= 16;
		int CORE_BRIDGE_SINGLE_LEG						= 17;
		int CORE_PLANK_SINGLE_LEG_LIFT					= 18;
		int CORE_SUPERMAN								= 19;
		int CORE_BRIDGE_SINGLE_LEG_UP__DOWN				= 20;
		int CORE_PLANK_PELVIC_ROTATION					= 21;
		int CORE_RUSSIAN_TWIST							= 22;
		int CORE_SWAN_DIVE								= 23;			
		int CORE_SINGLE_LEG_STRETCH						= 24;		
		int CORE_SIDE_PLANK								= 25;
		int CORE_SIDE_PLANK__HIP_TOSS					= 27;
		int CORE_SIDE_CRUNCH							= 28;
		int CORE_SIDE_PLANK_KNEE_TUCK					= 29;
		int CORE_SPIDER_LEG								= 30;		
		int CORE_PLANK_PUSH_UP							= 31;
		int CORE_SPIDER_HIP								= 32;
		int CORE_PUSH_UP_JACK							= 33;
		int CORE_SPIDER_KICK							= 34;
		int CORE_SINGLE_LEG_PUSH_UP_YOGA_ASANA			= 35;
		
		int CORE_EXERCISE_CATEGORY_SIZE					= 36;
	}
	
	/**
	 * Indices into mAerobicExercise, exercise IDs 700 + index; the CARDIO block occupies 9..22 and
	 * those slots carry parent ID 300, the basic cardio group.
	 */
	interface AerobicExerciseProgramCategory
	{
		int AEROBIC_EXERCISE_TOE_TO_HIP					= 0;
		int AEROBIC_EXERCISE_FAST_WALKING				= 1;
		int AEROBIC_EXERCISE_RUNING						= 2;
		int AEROBIC_EXERCISE_PITCH						= 3;
		int AEROBIC_EXERCISE_CYCLING					= 4;
		int AEROBIC_EXERCISE_ROPE_JUMP					= 5;
		int AEROBIC_EXERCISE_ELLIPTICAL					= 6;
		int AEROBIC_EXERCISE_STEPPER					= 7;
		int AEROBIC_RUNNING_OUTDOOR						= 8;
		int AEROBIC_CARDIO_01							= 9;
		int AEROBIC_CARDIO_02							= 10;
		int AEROBIC_CARDIO_03							= 11;
		int AEROBIC_CARDIO_04							= 12;
		int AEROBIC_CARDIO_05							= 13;
		int AEROBIC_CARDIO_06							= 14;
		int AEROBIC_CARDIO_07							= 15;
		int AEROBIC_CARDIO_08							= 16;
		int AEROBIC_CARDIO_09							= 17;
		int AEROBIC_CARDIO_10							= 18;
		int AEROBIC_CARDIO_11							= 19;
		int AEROBIC_CARDIO_12							= 20;
		int AEROBIC_CARDIO_13							= 21;
		int AEROBIC_CARDIO_14							= 22;
		int AEROBIC_STEP_ROPE_JUMP						= 23;
		int AEROBIC_KNEE_UP_ROPE_JUMP					= 24;
		
		int AEROBIC_EXERCISE_CATEGORY_SIZE				= 25;
	}
	
	/**
	 * Indices into mStretchingExercise, exercise IDs 800 + index; only slots 17..23 carry a parent
	 * ID.
	 */
	interface StretchingExerciseProgramCategory
	{
		int STRETCHING_EXERCISE_UPPER_STRETCHING_01		= 0;
		int STRETCHING_EXERCISE_UPPER_STRETCHING_02		= 1;
		int STRETCHING_EXERCISE_UPPER_STRETCHING_03		= 2;
		int STRETCHING_EXERCISE_UPPER_STRETCHING_04		= 3;
		int STRETCHING_EXERCISE_UPPER_STRETCHING_05		= 4;
		int STRETCHING_EXERCISE_UPPER_STRETCHING_06		= 5;
		int STRETCHING_EXERCISE_LOWER_STRETCHING_01		= 6;
		int STRETCHING_EXERCISE_LOWER_STRETCHING_02		= 7;
		int STRETCHING_EXERCISE_LOWER_STRETCHING_03		= 8;
		int STRETCHING_EXERCISE_LOWER_STRETCHING_04		= 9;
		int STRETCHING_EXERCISE_LOWER_STRETCHING_05		= 10;
		int STRETCHING_EXERCISE_LOWER_STRETCHING_06		= 11;
		int STRETCHING_EXERCISE_LOWER_STRETCHING_07		= 12;		
		int STRETCHING_EXERCISE_CORE_STRETCHING_01		= 13;
		int STRETCHING_EXERCISE_CORE_STRETCHING_02		= 14;
		int STRETCHING_EXERCISE_UPPER_TWIST				= 15;
		int STRETCHING_EXERCISE_FORWARD_TWIST			= 16;
		int STRETCHING_WHOLE_BODY_STRETCHING			= 17;
		int STRETCHING_NECK_STRETCHING					= 18;
		int STRETCHING_ARM__SHOULDER_STRETCHING			= 19;
		int STRETCHING_FLANK_STRETCHING					= 20;
		int STRETCHING_THIGH_STRETCHING					= 21;
		int STRETCHING_KNEE__ANKLE_STRETCHING			= 22;
		int STRETCHING_WAIST__LEG_STRETCHING			= 23;

		
		int STRETCHING_EXERCISE_CATEGORY_SIZE			= 24;
	}
	
	/**
	 * Indices of mParentAdvanced; the matching parent ID is 200 + index because ADVANCED_LEVEL is
	 * 2, e.g. PARENT_EXERCISE_BURPEE is parent ID 202. Stored bare as a parent ID, one of these
	 * values decodes with base 0, i.e. as a beginner group, because 0..6 fall below 100.
	 */
	interface ParentExerciseAdvancedCategory
	{
		int PARENT_EXERCISE_NOTHING						= ExerciseInfo.PARENT_EXERCISE_NOTHING;
		int PARENT_EXERCISE_SPIDER						= 0;
		int PARENT_EXERCISE_SIDE_LEG_RAISE				= 1;
		int PARENT_EXERCISE_BURPEE						= 2;
		int PARENT_EXERCISE_JUMPINGJACK_SQUAT			= 3;
		int PARENT_EXERCISE_PLANK_PUSH_UP				= 4;
		int PARENT_EXERCISE_MOUNTAIN_KNEE_UP			= 5;
		int PARENT_EXERCISE_BURNING_SQUAT				= 6;
		
		int ADVANCED_EXERCISE_CATEGORY_SIZE				= 7;
	}
	
	/**
	 * Indices of mParentIntermediate; the parent ID is 100 + index, so PARENT_EXERCISE_LUNGE is
	 * 105.
	 */
	interface ParentExerciseIntermediateCategory
	{
		int PARENT_EXERCISE_NOTHING 					= ExerciseInfo.PARENT_EXERCISE_NOTHING;
		int PARENT_EXERCISE_ARM_WALKING					= 0;
		int PARENT_EXERCISE_AB_SIT_UP					= 1;
		int PARENT_EXERCISE_SHOULDER_TOUCH_PUSH_UP		= 2;
		int PARENT_EXERCISE_SIDE_PLANK					= 3;
		int PARENT_EXERCISE_BACK_LUNGE_KICK				= 4;
		int PARENT_EXERCISE_LUNGE						= 5;
		
		int INTERMEDIATE_EXERCISE_CATEGORY_SIZE			= 6;
	}
	
	/**
	 * Indices of mParentBeginner; because BEGINNER_LEVEL is 0 the parent ID equals the index, so
	 * these constants can be written directly into mParentExerciseID.
	 */
	interface ParentExerciseBeginnerCategory
	{
		int PARENT_EXERCISE_NOTHING						= ExerciseInfo.PARENT_EXERCISE_NOTHING;
		int PARENT_EXERCISE_SQUAT						= 0;
		int PARENT_EXERCISE_BRIDGE						= 1;
		int PARENT_EXERCISE_PLANK						= 2;
		int PARENT_EXERCISE_CRUNCH						= 3;
		int PARENT_EXERCISE_SUPERMAN					= 4;
		int PARENT_EXERCISE_DEADLIFT					= 5;
		int PARENT_EXERCISE_SINGLE_DEAD_KICK			= 6;
		
		int BEGINNER_EXERCISE_CATEGORY_SIZE				= 7;
	}
	
	/**
	 * Indices of mParentStretching; their parent IDs are 400 and 401.
	 */
	interface ParentExerciseStretchingCategory
	{
		int PARENT_EXERCISE_NOTHING						= ExerciseInfo.PARENT_EXERCISE_NOTHING;
		int PARENT_EXERCISE_FULL						= 0;
		int PARENT_EXERCISE_PART						= 1;
		
		int STRETCHING_EXERCISE_CATEGORY_SIZE			= 2;
	}

	/**
	 * Indices of mParentBasic; their parent IDs are 300..302, e.g. PARENT_EXERCISE_ROPE_JUMP is
	 * 301.
	 */
	interface ParentExerciseBasicCategory
	{
		int PARENT_EXERCISE_NOTHING						= ExerciseInfo.PARENT_EXERCISE_NOTHING;
		int PARENT_EXERCISE_CARDIO						= 0;
		int PARENT_EXERCISE_ROPE_JUMP					= 1;
		int PARENT_EXERCISE_BASIC						= 2;
		
		int BASIC_EXERCISE_CATEGORY_SIZE				= 3;
	}
	
	/**
	 * Hundreds digit of a parent ID and of the parent_exercise_name_%03d resource numbers: parent
	 * ID 302 splits into base 3 (BASIC) and index 2, i.e. mParentBasic[2] named by
	 * parent_exercise_name_302.
	 */
	interface ParentExerciseBaseCategory
	{
		int BEGINNER_LEVEL		= 0;
		int INTERMEDIATE_LEVEL	= 1;
		int ADVANCED_LEVEL		= 2;
		int BASIC				= 3;
		int STRETCHING			= 4;
	}
		
	/**
	 * One exercise slot in an area array. It is a non-static inner class, so creating one needs an
	 * enclosing ExerciseInfo; the Init methods create them while the constructor runs. All three
	 * fields start at -1 and keep that value unless an Init method writes them.
	 */
	public class ChaildExercise
	{
		/**
		 * Encoded parent ID (base * 100 + index) or -1 for none; e.g. 205 points at
		 * mParentAdvanced[5], and the group at that position lists this entry among its children.
		 */
		public int mParentExerciseID = -1;
		/**
		 * Area * 100 + index, written by the loop in each Init method; the same number is the key
		 * GetExerciseLevel, GetExerciseDifficulty and GetExerciseName take.
		 */
		public int mExerciseID = -1;
		/**
		 * 0..8 as laid out at LEVEL_BEGINNER_1, or -1 for no level.
		 */
		public int mExerciseLevel = -1;
	}
	
	/**
	 * Named group of child exercises; like ChaildExercise it is an inner class and needs an
	 * enclosing instance to be created.
	 */
	public class ParentExercise
	{
		/**
		 * Display name, set by the parent Init methods from the parent_exercise_name_%03d string
		 * resource of this group's base and index.
		 */
		public String 					mParentName = null;
		/**
		 * Ordered list of the shared ChaildExercise objects from the area arrays; the list order
		 * is the order the Init method added them.
		 */
		public ArrayList<ChaildExercise> mChaild = null;
		
		/**
		 * The list exists from construction on, so the Init methods can add children without a
		 * null check; mParentName stays null until they set it.
		 */
		public ParentExercise()
		{
			mChaild =  new ArrayList<ChaildExercise>();
		}
	}
	
	private ExerciseInfo(Context context)
	{
		// Must come first: every parent Init method below resolves string resources through
		// mContext.
		mContext = context;

		// Area arrays are filled before any parent group because each parent Init adds entries of
		// these arrays by index; running a parent Init first would read a null array and throw.
		InitChaildAllExercise();
		InitChaildLegExercise();
		InitChaildChestExercise();
		InitChaildBackExercise();
		InitChaildShoulderExercise();
		InitChaildArmExercise();
		InitChaildCoreExercise();
		InitChaildAerobicExercise();
		InitChaildStretchingExercise();
		
		// The parent builders depend only on mContext and the area arrays built above, not on one
		// another, so their relative order does not change the result.
		InitParentBeginnerExercise();
		InitParentIntermediateExercise();
		InitParentAdvancedExercise();
		InitParentBasicExercise();
		InitParentStretchingExercise();
	}

	
	/**
	 * Builds the catalogue on the first call and returns the same object afterwards; the context
	 * argument is used only when a build happens, i.e. on the first call or the first after
	 * Destory.
	 */
	public static ExerciseInfo GetInstance(Context context)
	{
		if( mInstance == null )
		{
			mInstance = new ExerciseInfo(context);
		}
		
		return mInstance;
	}
	
	/**
	 * Clears the instance, the stored Context and every static array, so static lookups made after
	 * this and before the next GetInstance throw NullPointerException. Arrays a caller already got
	 * from the parent getters keep their groups and children, since only the static references are
	 * cleared.
	 */
	public static void Destory()
	{
		mInstance = null;
		
		mContext = null;
		
		mAllExercise = null;
		mLegExercise = null;
		mChestExercise = null;
		mBackExercise = null;
		mShoulderExercise = null;
		mArmExercise = null;
		mCoreExercise = null;
		mAerobicExercise = null;
		mStretchingExercise = null;
		
		mParentBeginner 		= null;
		mParentIntermediate 	= null;
		mParentAdvanced			= null;
		mParentBasic			= null;
		mParentStretching		= null;
		
	}
	
	/**
	 * Returns the tier (0 beginner, 1 intermediate, 2 advanced) of an encoded exercise ID, or -1
	 * when the entry has no level or the area code is unknown. Example: ID 632 gives area 6, index
	 * 32, mCoreExercise[32] at LEVEL_ADVANCED_3 = 8, and 8 / 3 = 2.
	 */
	public static int GetExerciseLevel(int ExerciseID)
	{
		// Splits the ID into area (hundreds) and index (last two digits). An index at or past the
		// area's array length throws ArrayIndexOutOfBoundsException, e.g. 460 reads
		// mShoulderExercise[60] of 13. A negative ID keeps its sign in Java's remainder, so -5
		// gives area 0 and index -5, which also throws.
		int program		= ExerciseID / 100;
		int category	= ExerciseID % 100;
		
		int exerciseLevel = -1;
		
		// Area codes outside 0..8 match no case and leave the result at -1 without touching any
		// array.
		switch (program) {
		case ExerciseAreaCategory.EXERCISE_AREA_ALL:
			exerciseLevel = mAllExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_LEG:
			exerciseLevel = mLegExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_CHEST:
			exerciseLevel = mChestExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_BACK:
			exerciseLevel = mBackExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_SHOULDER:
			exerciseLevel = mShoulderExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_ARM:
			exerciseLevel = mArmExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_CORE:
			exerciseLevel = mCoreExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_AEROBIC:
			exerciseLevel = mAerobicExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_STRETCHING:
			exerciseLevel = mStretchingExercise[category].mExerciseLevel;
			break;
		}
		
		// The -1 marker has to bypass the division: in Java -1 / 3 is 0, which would read as the
		// beginner tier.
		if(exerciseLevel != -1)
			exerciseLevel /= 3;
		
		return  exerciseLevel;
	}
	
	/**
	 * Same lookup as GetExerciseLevel but returns the step within the tier, 0, 1 or 2. Example: ID
	 * 5 gives mAllExercise[5] at LEVEL_ADVANCED_2 = 7, and 7 % 3 = 1; ID 630 gives
	 * mCoreExercise[30] at LEVEL_ADVANCED_1 = 6, and 6 % 3 = 0.
	 */
	public static int GetExerciseDifficulty(int ExerciseID)
	{
		int program		= ExerciseID / 100;
		int category	= ExerciseID % 100;
		
		int exerciseDifficulty = -1;
		
		switch (program) {
		case ExerciseAreaCategory.EXERCISE_AREA_ALL:
			exerciseDifficulty = mAllExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_LEG:
			exerciseDifficulty = mLegExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_CHEST:
			exerciseDifficulty = mChestExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_BACK:
			exerciseDifficulty = mBackExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_SHOULDER:
			exerciseDifficulty = mShoulderExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_ARM:
			exerciseDifficulty = mArmExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_CORE:
			exerciseDifficulty = mCoreExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_AEROBIC:
			exerciseDifficulty = mAerobicExercise[category].mExerciseLevel;
			break;
		case ExerciseAreaCategory.EXERCISE_AREA_STRETCHING:
			exerciseDifficulty = mStretchingExercise[category].mExerciseLevel;
			break;
		}
		
		// For levels 0..8 the remainder is 0, 1 or 2; -1 would stay -1 in Java either way, since
		// the remainder takes the sign of the dividend.
		if(exerciseDifficulty != -1)
			exerciseDifficulty %= 3;
		
		return  exerciseDifficulty;
	}
	
	/**
	 * Looks up the display name of an encoded exercise ID through a string resource named after
	 * it, and returns null after logging both the ID and the built name when the app has no such
	 * resource. Reads mContext, so it needs a live GetInstance.
	 */
	public static String GetExerciseName(int ExerciseID)
	{
		// Zero-pads to three digits and uses Locale.US so the digits are ASCII on every device
		// locale: ID 5 becomes exercise_name_005, ID 632 becomes exercise_name_632.
		String strExerciseName = String.format(Locale.US, "exercise_name_%03d", ExerciseID);

		// Resources.getIdentifier returns 0 when the package has no string resource with that
		// name, which is the case the next check handles.
		int id = mContext.getResources().getIdentifier(strExerciseName, "string", mContext.getPackageName());
		
		if( id == 0)
		{
			Fitness.loge(TAG, "GetExerciseName : " + ExerciseID);
			Fitness.loge(TAG, "resourceName : " + strExerciseName);
			return null;
		}

		return mContext.getString(id);
	}
	
	/**
	 * Same pattern as GetExerciseName over resource_name_%03d; the number here is not read against
	 * the area arrays, so it follows no exercise ID encoding of this class.
	 */
	public static String GetResourceName(int ResourceID)
	{
		// Zero-padded the same way, so ResourceID 12 becomes resource_name_012.
		String strResourceName = String.format(Locale.US, "resource_name_%03d", ResourceID);

		int id = mContext.getResources().getIdentifier(strResourceName, "string", mContext.getPackageName());
		
		if( id == 0)
		{
			Fitness.loge(TAG, "GetResourceName : " + ResourceID);
			Fitness.loge(TAG, "resourceName : " + strResourceName);
			return null;
		}

		return mContext.getString(id);
	}
	
	/**
	 * Returns the static array itself, not a copy, so changes a caller makes to it or to its
	 * groups are seen by every other caller until Destory; null before GetInstance and after
	 * Destory.
	 */
	public static ParentExercise[] GetParentBeginnerExercise()
	{
		return mParentBeginner;
	}

	/**
	 * Six groups indexed by the ParentExerciseIntermediateCategory constants; same sharing and
	 * null rules as the beginner getter.
	 */
	public static ParentExercise[] GetParentIntermediateExercise()
	{
		return mParentIntermediate;
	}
	
	/**
	 * Seven groups indexed by the ParentExerciseAdvancedCategory constants.
	 */
	public static ParentExercise[] GetParentAdvancedExercise()
	{
		return mParentAdvanced;
	}
	
	/**
	 * Three groups indexed by the ParentExerciseBasicCategory constants.
	 */
	public static ParentExercise[] GetParentBasicExercise()
	{
		return mParentBasic;
	}
	
	/**
	 * Two groups: index 0 holds stretching slot 17 alone, index 1 holds slots 18..23.
	 */
	public static ParentExercise[] GetParentStretchingExercise()
	{
		return mParentStretching;
	}
	
	
	// Parent exercise IDs are encoded as (parent base category * 100 + parent index).
	private void InitChaildAllExercise()
	{
		// Length comes from ALL_EXERCISE_CATEGORY_SIZE (15), and the fixed index writes below run
		// 0..14, so the size and those writes have to change together.
		mAllExercise = new ChaildExercise[ExerciseInfo.AllExerciseProgramCategory.ALL_EXERCISE_CATEGORY_SIZE];
		
		// Every slot gets an object before any field is written; the indexed writes below and the
		// parent lists built later would otherwise hit null.
		for(int index = 0; index < mAllExercise.length; index++)
		{
			mAllExercise[index] = new ChaildExercise();
		}

		// Parent IDs decode as base * 100 + index: 205 is mParentAdvanced[5], 100 is
		// mParentIntermediate[0], 300 is mParentBasic[0], 202 is mParentAdvanced[2]; -1 means the
		// slot is in no group.
		mAllExercise[0].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAllExercise[1].mParentExerciseID = 205;
		mAllExercise[2].mParentExerciseID = 100;
		mAllExercise[3].mParentExerciseID = 300;
		mAllExercise[4].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAllExercise[5].mParentExerciseID = 202;
		mAllExercise[6].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAllExercise[7].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAllExercise[8].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAllExercise[9].mParentExerciseID = 100;
		mAllExercise[10].mParentExerciseID = 100;
		mAllExercise[11].mParentExerciseID = 205;
		mAllExercise[12].mParentExerciseID = 202;
		mAllExercise[13].mParentExerciseID = 205;
		mAllExercise[14].mParentExerciseID = 202;
		
		// Area code 0 makes each ID equal its index here, e.g. slot 12 gets exercise ID 12.
		for(int index = 0; index < AllExerciseProgramCategory.ALL_EXERCISE_CATEGORY_SIZE; index++)
		{
			mAllExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_ALL * 100 + index;
		}
		
		// Slots with no level get PARENT_EXERCISE_NOTHING, whose value -1 is the marker the level
		// lookups test for; slot 3 gets LEVEL_BASIC, which is also -1.
		mAllExercise[0].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mAllExercise[1].mExerciseLevel = LEVEL_ADVANCED_3;
		mAllExercise[2].mExerciseLevel = LEVEL_INTERMEDIATE_1;
		mAllExercise[3].mExerciseLevel = LEVEL_BASIC;
		mAllExercise[4].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mAllExercise[5].mExerciseLevel = LEVEL_ADVANCED_2;
		mAllExercise[6].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mAllExercise[7].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mAllExercise[8].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mAllExercise[9].mExerciseLevel = LEVEL_INTERMEDIATE_2;
		mAllExercise[10].mExerciseLevel = LEVEL_INTERMEDIATE_3;
		mAllExercise[11].mExerciseLevel = LEVEL_ADVANCED_1;
		mAllExercise[12].mExerciseLevel = LEVEL_ADVANCED_1;
		mAllExercise[13].mExerciseLevel = LEVEL_ADVANCED_2;
		mAllExercise[14].mExerciseLevel = LEVEL_ADVANCED_3;
	}
	
	/**
	 * Fills the 50 leg slots; only slots 2, 8 and 31..49 get a parent and a level, and every other
	 * slot is set to -1 for both.
	 */
	private void InitChaildLegExercise()
	{
		mLegExercise = new ChaildExercise[ExerciseInfo.LegExerciseProgramCategory.LEG_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mLegExercise.length; index++)
		{
			mLegExercise[index] = new ChaildExercise();
		}
		
		mLegExercise[0].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[1].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		// PARENT_EXERCISE_SQUAT is 0, which as a parent ID is base 0, index 0: mParentBeginner[0],
		// the group that lists slots 2, 31 and 8.
		mLegExercise[2].mParentExerciseID = ParentExerciseBeginnerCategory.PARENT_EXERCISE_SQUAT;
		mLegExercise[3].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[4].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[5].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[6].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[7].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[8].mParentExerciseID = ParentExerciseBeginnerCategory.PARENT_EXERCISE_SQUAT;
		mLegExercise[9].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[10].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[11].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[12].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[13].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[14].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[15].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[16].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[17].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[18].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[19].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[20].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[21].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[22].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[23].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[24].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[25].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[26].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[27].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[28].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[29].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[30].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mLegExercise[31].mParentExerciseID = ParentExerciseBeginnerCategory.PARENT_EXERCISE_SQUAT;
		// 105 and 104 point at mParentIntermediate[5] and [4]; bare 6 is base 0, index 6, i.e.
		// mParentBeginner[6]; 201, 203 and 206 below are mParentAdvanced[1], [3] and [6].
		mLegExercise[32].mParentExerciseID = 105;
		mLegExercise[33].mParentExerciseID = 105;
		mLegExercise[34].mParentExerciseID = 104;
		mLegExercise[35].mParentExerciseID = 6;
		mLegExercise[36].mParentExerciseID = 104;
		mLegExercise[37].mParentExerciseID = 6;
		mLegExercise[38].mParentExerciseID = 104;
		mLegExercise[39].mParentExerciseID = 6;
		mLegExercise[40].mParentExerciseID = 201;
		mLegExercise[41].mParentExerciseID = 203;
		mLegExercise[42].mParentExerciseID = 206;
		mLegExercise[43].mParentExerciseID = 201;
		mLegExercise[44].mParentExerciseID = 203;
		mLegExercise[45].mParentExerciseID = 206;
		mLegExercise[46].mParentExerciseID = 201;
		mLegExercise[47].mParentExerciseID = 203;
		mLegExercise[48].mParentExerciseID = 206;
		mLegExercise[49].mParentExerciseID = 105;

		// Area code 1 gives these slots exercise IDs 100..149.
		for(int index = 0; index < LegExerciseProgramCategory.LEG_EXERCISE_CATEGORY_SIZE; index++)
		{
			mLegExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_LEG * 100 + index;
		}
		
		// Each grouped slot's level matches its place in its group's list: mParentBeginner[0]
		// holds slots 2, 31 and 8 at LEVEL_BEGINNER_1, 2 and 3, so GetExerciseDifficulty gives 0,
		// 1, 2 in list order.
		mLegExercise[0].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[1].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[2].mExerciseLevel = LEVEL_BEGINNER_1;
		mLegExercise[3].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[4].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[5].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[6].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[7].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[8].mExerciseLevel = LEVEL_BEGINNER_3;
		mLegExercise[9].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[10].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[11].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[12].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[13].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[14].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[15].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[16].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[17].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[18].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[19].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[20].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[21].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[22].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[23].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[24].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[25].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[26].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[27].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[28].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[29].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[30].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mLegExercise[31].mExerciseLevel = LEVEL_BEGINNER_2;
		mLegExercise[32].mExerciseLevel = LEVEL_INTERMEDIATE_2;
		mLegExercise[33].mExerciseLevel = LEVEL_INTERMEDIATE_3;
		mLegExercise[34].mExerciseLevel = LEVEL_INTERMEDIATE_1;
		mLegExercise[35].mExerciseLevel = LEVEL_BEGINNER_1;
		mLegExercise[36].mExerciseLevel = LEVEL_INTERMEDIATE_2;
		mLegExercise[37].mExerciseLevel = LEVEL_BEGINNER_2;
		mLegExercise[38].mExerciseLevel = LEVEL_INTERMEDIATE_3;
		mLegExercise[39].mExerciseLevel = LEVEL_BEGINNER_3;
		mLegExercise[40].mExerciseLevel = LEVEL_ADVANCED_1;
		mLegExercise[41].mExerciseLevel = LEVEL_ADVANCED_1;
		mLegExercise[42].mExerciseLevel = LEVEL_ADVANCED_3;
		mLegExercise[43].mExerciseLevel = LEVEL_ADVANCED_2;
		mLegExercise[44].mExerciseLevel = LEVEL_ADVANCED_2;
		mLegExercise[45].mExerciseLevel = LEVEL_ADVANCED_2;
		mLegExercise[46].mExerciseLevel = LEVEL_ADVANCED_3;
		mLegExercise[47].mExerciseLevel = LEVEL_ADVANCED_3;
		mLegExercise[48].mExerciseLevel = LEVEL_ADVANCED_1;
		mLegExercise[49].mExerciseLevel = LEVEL_INTERMEDIATE_1;
	}
	
	/**
	 * Fills 20 chest slots; 11, 15 and 16 carry parent ID 302 (mParentBasic[2]) with no level, and
	 * 17..19 carry 102 (mParentIntermediate[2]) with intermediate levels.
	 */
	private void InitChaildChestExercise()
	{
		mChestExercise =  new ChaildExercise[ExerciseInfo.ChestExerciseProgramCategory.CHEST_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mChestExercise.length; index++)
		{
			mChestExercise[index] = new ChaildExercise();
		}

		mChestExercise[0].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[1].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[2].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[3].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[4].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[5].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[6].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[7].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[8].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[9].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[10].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[11].mParentExerciseID = 302;
		mChestExercise[12].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[13].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[14].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mChestExercise[15].mParentExerciseID = 302;
		mChestExercise[16].mParentExerciseID = 302;
		mChestExercise[17].mParentExerciseID = 102;
		mChestExercise[18].mParentExerciseID = 102;
		mChestExercise[19].mParentExerciseID = 102;
		
		for(int index = 0; index < ChestExerciseProgramCategory.CHEST_EXERCISE_CATEGORY_SIZE; index++)
		{
			mChestExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_CHEST * 100 + index;
		}
		
		mChestExercise[0].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[1].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[2].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[3].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[4].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[5].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[6].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[7].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[8].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[9].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[10].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[11].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[12].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[13].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[14].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[15].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[16].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mChestExercise[17].mExerciseLevel = LEVEL_INTERMEDIATE_2;
		mChestExercise[18].mExerciseLevel = LEVEL_INTERMEDIATE_3;
		mChestExercise[19].mExerciseLevel = LEVEL_INTERMEDIATE_1;
	}
	
	/**
	 * Fills 28 back slots; 23, 26 and 27 carry parent ID 5 (mParentBeginner[5]) with beginner
	 * levels 1 to 3, and 25 carries 302 (mParentBasic[2]) with no level.
	 */
	private void InitChaildBackExercise()
	{
		mBackExercise = new ChaildExercise[ExerciseInfo.BackExerciseProgramCategory.BACK_EXERCISE_CATEGORY_SIZE];
	
		for(int index = 0; index < mBackExercise.length; index++)
		{
			mBackExercise[index] = new ChaildExercise();
		}
		
		mBackExercise[0].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[1].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[2].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[3].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[4].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[5].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[6].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[7].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[8].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[9].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[10].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[11].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[12].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[13].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[14].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[15].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[16].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[17].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[18].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[19].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[20].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[21].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[22].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[23].mParentExerciseID = 5;
		mBackExercise[24].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mBackExercise[25].mParentExerciseID = 302;
		mBackExercise[26].mParentExerciseID = 5;
		mBackExercise[27].mParentExerciseID = 5;
		
		for(int index = 0; index < BackExerciseProgramCategory.BACK_EXERCISE_CATEGORY_SIZE; index++)
		{
			mBackExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_BACK * 100 + index;
		}
		
		mBackExercise[0].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[1].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[2].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[3].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[4].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[5].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[6].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[7].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[8].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[9].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[10].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[11].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[12].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[13].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[14].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[15].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[16].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[17].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[18].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[19].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[20].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[21].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[22].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[23].mExerciseLevel = LEVEL_BEGINNER_1;
		mBackExercise[24].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[25].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mBackExercise[26].mExerciseLevel = LEVEL_BEGINNER_2;
		mBackExercise[27].mExerciseLevel = LEVEL_BEGINNER_3;
	}
	
	/**
	 * All 13 shoulder slots get -1 for both parent and level, so the level lookups return -1 for
	 * every ID 400..412.
	 */
	private void InitChaildShoulderExercise()
	{
		mShoulderExercise = new ChaildExercise[ExerciseInfo.ShoulderExerciseProgramCategory.SHOULDER_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mShoulderExercise.length; index++)
		{
			mShoulderExercise[index] = new ChaildExercise();
		}
		
		mShoulderExercise[0].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[1].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[2].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[3].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[4].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[5].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[6].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[7].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[8].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[9].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[10].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[11].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[12].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		
		for(int index = 0; index < ShoulderExerciseProgramCategory.SHOULDER_EXERCISE_CATEGORY_SIZE; index++)
		{
			mShoulderExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_SHOULDER * 100 + index;
		}
		
		mShoulderExercise[0].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[1].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[2].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[3].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[4].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[5].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[6].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[7].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[8].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[9].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[10].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[11].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mShoulderExercise[12].mExerciseLevel = PARENT_EXERCISE_NOTHING;
	}
	
	/**
	 * All 26 arm slots are likewise left without parent or level; their exercise IDs are 500..525.
	 */
	private void InitChaildArmExercise()
	{
		mArmExercise = new ChaildExercise[ExerciseInfo.ArmExerciseProgramCategory.ARM_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mArmExercise.length; index++)
		{
			mArmExercise[index] = new ChaildExercise();
		}

		mArmExercise[0].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[1].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[2].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[3].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[4].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[5].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[6].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[7].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[8].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[9].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[10].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[11].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[12].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[13].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[14].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[15].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[16].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[17].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[18].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[19].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[20].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[21].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[22].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[23].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[24].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mArmExercise[25].mParentExerciseID = PARENT_EXERCISE_NOTHING;
				
		for(int index = 0; index < ArmExerciseProgramCategory.ARM_EXERCISE_CATEGORY_SIZE; index++)
		{
			mArmExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_ARM * 100 + index;
		}
		
		mArmExercise[0].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[1].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[2].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[3].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[4].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[5].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[6].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[7].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[8].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[9].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[10].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[11].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[12].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[13].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[14].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[15].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[16].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[17].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[18].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[19].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[20].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[21].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[22].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[23].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[24].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mArmExercise[25].mExerciseLevel = PARENT_EXERCISE_NOTHING;
	}
	
	/**
	 * Fills 36 core slots: beginner groups 1 to 4 draw on slots 0..23, intermediate groups 1 and 3
	 * on 24..29, advanced groups 0 and 4 on 30..35, and slot 15 goes to mParentBasic[2].
	 */
	private void InitChaildCoreExercise()
	{
		mCoreExercise = new ChaildExercise[ExerciseInfo.CoreExerciseProgramCategory.CORE_EXERCISE_CATEGORY_SIZE];
	
		for(int index = 0; index < mCoreExercise.length; index++)
		{
			mCoreExercise[index] = new ChaildExercise();
		}

		// Bare 3 and 2 are beginner parent IDs, mParentBeginner[3] and mParentBeginner[2].
		mCoreExercise[0].mParentExerciseID = 3;
		mCoreExercise[1].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[2].mParentExerciseID = 3;
		mCoreExercise[3].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[4].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[5].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[6].mParentExerciseID = 2;
		mCoreExercise[7].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[8].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[9].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[10].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[11].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[12].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[13].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		// These constants come from the advanced interface but are stored as parent IDs, so their
		// values decode with base 0: SIDE_LEG_RAISE (1) is mParentBeginner[1], PLANK_PUSH_UP (4)
		// is mParentBeginner[4] and BURPEE (2) is mParentBeginner[2], which are the groups
		// InitParentBeginnerExercise puts these slots in.
		mCoreExercise[14].mParentExerciseID = ParentExerciseAdvancedCategory.PARENT_EXERCISE_SIDE_LEG_RAISE;
		// 302 is mParentBasic[2].
		mCoreExercise[15].mParentExerciseID = 302;
		mCoreExercise[16].mParentExerciseID = ParentExerciseAdvancedCategory.PARENT_EXERCISE_PLANK_PUSH_UP;
		mCoreExercise[17].mParentExerciseID = ParentExerciseAdvancedCategory.PARENT_EXERCISE_SIDE_LEG_RAISE;
		mCoreExercise[18].mParentExerciseID = ParentExerciseAdvancedCategory.PARENT_EXERCISE_BURPEE;
		mCoreExercise[19].mParentExerciseID = ParentExerciseAdvancedCategory.PARENT_EXERCISE_PLANK_PUSH_UP;
		mCoreExercise[20].mParentExerciseID = 1;
		mCoreExercise[21].mParentExerciseID = ParentExerciseAdvancedCategory.PARENT_EXERCISE_BURPEE;
		mCoreExercise[22].mParentExerciseID = 3;
		mCoreExercise[23].mParentExerciseID = ParentExerciseAdvancedCategory.PARENT_EXERCISE_PLANK_PUSH_UP;
		// 101 and 103 are mParentIntermediate[1] and [3]; 200 and 204 below are mParentAdvanced[0]
		// and [4].
		mCoreExercise[24].mParentExerciseID = 101;
		mCoreExercise[25].mParentExerciseID = 103;
		mCoreExercise[26].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mCoreExercise[27].mParentExerciseID = 103;
		mCoreExercise[28].mParentExerciseID = 101;
		mCoreExercise[29].mParentExerciseID = 103;
		mCoreExercise[30].mParentExerciseID = 200;
		mCoreExercise[31].mParentExerciseID = 204;
		mCoreExercise[32].mParentExerciseID = 200;
		mCoreExercise[33].mParentExerciseID = 204;
		mCoreExercise[34].mParentExerciseID = 200;
		mCoreExercise[35].mParentExerciseID = 204;
		
		for(int index = 0; index < CoreExerciseProgramCategory.CORE_EXERCISE_CATEGORY_SIZE; index++)
		{
			// Area code 6 gives these slots exercise IDs 600..635.
			mCoreExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_CORE * 100 + index;
		}
		
		// Within each group the levels climb one step per member, e.g. mParentAdvanced[0] lists
		// slots 30, 34 and 32 at ADVANCED_1, 2 and 3.
		mCoreExercise[0].mExerciseLevel = LEVEL_BEGINNER_1;
		mCoreExercise[1].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[2].mExerciseLevel = LEVEL_BEGINNER_2;
		mCoreExercise[3].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[4].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[5].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[6].mExerciseLevel = LEVEL_BEGINNER_1;
		mCoreExercise[7].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[8].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[9].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[10].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[11].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[12].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[13].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[14].mExerciseLevel = LEVEL_BEGINNER_1;
		mCoreExercise[15].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[16].mExerciseLevel = LEVEL_BEGINNER_1;
		mCoreExercise[17].mExerciseLevel = LEVEL_BEGINNER_2;
		mCoreExercise[18].mExerciseLevel = LEVEL_BEGINNER_2;
		mCoreExercise[19].mExerciseLevel = LEVEL_BEGINNER_2;
		mCoreExercise[20].mExerciseLevel = LEVEL_BEGINNER_3;
		mCoreExercise[21].mExerciseLevel = LEVEL_BEGINNER_3;
		mCoreExercise[22].mExerciseLevel = LEVEL_BEGINNER_3;
		mCoreExercise[23].mExerciseLevel = LEVEL_BEGINNER_3;
		mCoreExercise[24].mExerciseLevel = LEVEL_INTERMEDIATE_1;
		mCoreExercise[25].mExerciseLevel = LEVEL_INTERMEDIATE_1;
		mCoreExercise[26].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mCoreExercise[27].mExerciseLevel = LEVEL_INTERMEDIATE_2;
		mCoreExercise[28].mExerciseLevel = LEVEL_INTERMEDIATE_3;
		mCoreExercise[29].mExerciseLevel = LEVEL_INTERMEDIATE_3;
		mCoreExercise[30].mExerciseLevel = LEVEL_ADVANCED_1;
		mCoreExercise[31].mExerciseLevel = LEVEL_ADVANCED_1;
		mCoreExercise[32].mExerciseLevel = LEVEL_ADVANCED_3;
		mCoreExercise[33].mExerciseLevel = LEVEL_ADVANCED_2;
		mCoreExercise[34].mExerciseLevel = LEVEL_ADVANCED_2;
		mCoreExercise[35].mExerciseLevel = LEVEL_ADVANCED_3;
	}
	
	/**
	 * Fills 25 aerobic slots; every one gets level -1, so both level lookups return -1 for all
	 * aerobic IDs 700..724.
	 */
	private void InitChaildAerobicExercise()
	{
		mAerobicExercise = new ChaildExercise[ExerciseInfo.AerobicExerciseProgramCategory.AEROBIC_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mAerobicExercise.length; index++)
		{
			mAerobicExercise[index] = new ChaildExercise();
		}
		
		mAerobicExercise[0].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAerobicExercise[1].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAerobicExercise[2].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAerobicExercise[3].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAerobicExercise[4].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		// 301 is mParentBasic[1], shared with slots 23 and 24; 300 is mParentBasic[0] for the
		// cardio block 9..22.
		mAerobicExercise[5].mParentExerciseID = 301;
		mAerobicExercise[6].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAerobicExercise[7].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAerobicExercise[8].mParentExerciseID = PARENT_EXERCISE_NOTHING;
		mAerobicExercise[9].mParentExerciseID = 300;
		mAerobicExercise[10].mParentExerciseID = 300;
		mAerobicExercise[11].mParentExerciseID = 300;
		mAerobicExercise[12].mParentExerciseID = 300;
		mAerobicExercise[13].mParentExerciseID = 300;
		mAerobicExercise[14].mParentExerciseID = 300;
		mAerobicExercise[15].mParentExerciseID = 300;
		mAerobicExercise[16].mParentExerciseID = 300;
		mAerobicExercise[17].mParentExerciseID = 300;
		mAerobicExercise[18].mParentExerciseID = 300;
		mAerobicExercise[19].mParentExerciseID = 300;
		mAerobicExercise[20].mParentExerciseID = 300;
		mAerobicExercise[21].mParentExerciseID = 300;
		mAerobicExercise[22].mParentExerciseID = 300;
		mAerobicExercise[23].mParentExerciseID = 301;
		mAerobicExercise[24].mParentExerciseID = 301;
		
		for(int index = 0; index < AerobicExerciseProgramCategory.AEROBIC_EXERCISE_CATEGORY_SIZE; index++)
		{
			mAerobicExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_AEROBIC * 100 + index;
		}
		
		mAerobicExercise[0].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[1].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[2].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[3].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[4].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[5].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[6].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[7].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[8].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[9].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[10].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[11].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[12].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[13].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[14].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[15].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[16].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[17].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[18].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[19].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[20].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[21].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[22].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[23].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
		mAerobicExercise[24].mExerciseLevel =  PARENT_EXERCISE_NOTHING;
	}
	
	/**
	 * Fills 24 stretching slots; slot 17 carries parent ID 400 (mParentStretching[0]) and 18..23
	 * carry 401 (mParentStretching[1]).
	 */
	private void InitChaildStretchingExercise()
	{
		mStretchingExercise = new ChaildExercise[StretchingExerciseProgramCategory.STRETCHING_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mStretchingExercise.length; index++)
		{
			mStretchingExercise[index] = new ChaildExercise();
		}
		
		// Slot 0 is not written here and keeps the -1 from the ChaildExercise field initializer,
		// the same value as PARENT_EXERCISE_NOTHING.
		mStretchingExercise[1].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[2].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[3].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[4].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[5].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[6].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[7].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[8].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[9].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[10].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[11].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[12].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[13].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[14].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[15].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[16].mParentExerciseID  = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[17].mParentExerciseID  = 400;
		mStretchingExercise[18].mParentExerciseID  = 401;
		mStretchingExercise[19].mParentExerciseID  = 401;
		mStretchingExercise[20].mParentExerciseID  = 401;
		mStretchingExercise[21].mParentExerciseID  = 401;
		mStretchingExercise[22].mParentExerciseID  = 401;
		mStretchingExercise[23].mParentExerciseID  = 401;
		
		for(int index = 0; index < StretchingExerciseProgramCategory.STRETCHING_EXERCISE_CATEGORY_SIZE; index++)
		{
			// Area code 8 gives these slots exercise IDs 800..823.
			mStretchingExercise[index].mExerciseID = ExerciseAreaCategory.EXERCISE_AREA_STRETCHING * 100 + index;
		}
		
		mStretchingExercise[0].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[1].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[2].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[3].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[4].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[5].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[6].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[7].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[8].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[9].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[10].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[11].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[12].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[13].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[14].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[15].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[16].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[17].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[18].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[19].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[20].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[21].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[22].mExerciseLevel = PARENT_EXERCISE_NOTHING;
		mStretchingExercise[23].mExerciseLevel = PARENT_EXERCISE_NOTHING;
	}
	
	/**
	 * Builds the seven beginner groups; it reads mLegExercise, mCoreExercise and mBackExercise, so
	 * those arrays must already be filled.
	 */
	private void InitParentBeginnerExercise()
	{
		// Length comes from BEGINNER_EXERCISE_CATEGORY_SIZE (7); the fixed indices 0..6 used below
		// must stay inside it.
		mParentBeginner = new ParentExercise[ParentExerciseBeginnerCategory.BEGINNER_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mParentBeginner.length; index ++)
		{
			mParentBeginner[index] =  new ParentExercise();
			// Resource numbers use the parent ID scheme, base * 100 + index; with base 0, index 3
			// gives parent_exercise_name_003.
			String strResourceName = String.format(Locale.US, "parent_exercise_name_%03d", ParentExerciseBaseCategory.BEGINNER_LEVEL * 100 + index);
			int id = mContext.getResources().getIdentifier(strResourceName, "string", mContext.getPackageName());
			
			// A missing name is only logged with the resource name that was tried; nothing returns
			// early, so the assignment below still runs with that id.
			if( id == 0)
			{
				Fitness.loge(TAG, "resourceName : " + strResourceName);
			}
			mParentBeginner[index].mParentName = new String(mContext.getString(id));
		}
		
		// Children go in ascending level order, so list positions 0, 1, 2 line up with
		// GetExerciseDifficulty 0, 1, 2 for them, and each added slot's mParentExerciseID decodes
		// back to this group.
		mParentBeginner[0].mChaild.add(mLegExercise[2]);
		mParentBeginner[0].mChaild.add(mLegExercise[31]);
		mParentBeginner[0].mChaild.add(mLegExercise[8]);
		
		mParentBeginner[1].mChaild.add(mCoreExercise[14]);
		mParentBeginner[1].mChaild.add(mCoreExercise[17]);
		mParentBeginner[1].mChaild.add(mCoreExercise[20]);
		
		mParentBeginner[2].mChaild.add(mCoreExercise[6]);
		mParentBeginner[2].mChaild.add(mCoreExercise[18]);
		mParentBeginner[2].mChaild.add(mCoreExercise[21]);
		
		mParentBeginner[3].mChaild.add(mCoreExercise[0]);
		mParentBeginner[3].mChaild.add(mCoreExercise[2]);
		mParentBeginner[3].mChaild.add(mCoreExercise[22]);
		
		mParentBeginner[4].mChaild.add(mCoreExercise[16]);
		mParentBeginner[4].mChaild.add(mCoreExercise[19]);
		mParentBeginner[4].mChaild.add(mCoreExercise[23]);
		
		mParentBeginner[5].mChaild.add(mBackExercise[23]);
		mParentBeginner[5].mChaild.add(mBackExercise[26]);
		mParentBeginner[5].mChaild.add(mBackExercise[27]);
		
		mParentBeginner[6].mChaild.add(mLegExercise[35]);
		mParentBeginner[6].mChaild.add(mLegExercise[37]);
		mParentBeginner[6].mChaild.add(mLegExercise[39]);
	}
	
	/**
	 * Builds the six intermediate groups from mAllExercise, mCoreExercise, mChestExercise and
	 * mLegExercise, which must already be filled.
	 */
	private void InitParentIntermediateExercise()
	{
		mParentIntermediate = new ParentExercise[ParentExerciseIntermediateCategory.INTERMEDIATE_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mParentIntermediate.length; index ++)
		{
			mParentIntermediate[index] =  new ParentExercise();
			// INTERMEDIATE_LEVEL is 1, so the names come from parent_exercise_name_100..105.
			String strResourceName = String.format(Locale.US, "parent_exercise_name_%03d", ParentExerciseBaseCategory.INTERMEDIATE_LEVEL * 100 + index);
			int id = mContext.getResources().getIdentifier(strResourceName, "string", mContext.getPackageName());
			
			if( id == 0)
			{
				Fitness.loge(TAG, "resourceName : " + strResourceName);
			}
			mParentIntermediate[index].mParentName = new String(mContext.getString(id));		
		}
		
		// mAllExercise slots 2, 9 and 10 carry parent ID 100 and levels INTERMEDIATE_1, 2 and 3.
		mParentIntermediate[0].mChaild.add(mAllExercise[2]);
		mParentIntermediate[0].mChaild.add(mAllExercise[9]);
		mParentIntermediate[0].mChaild.add(mAllExercise[10]);
		
		// This group gets two children, core 24 (INTERMEDIATE_1) and 28 (INTERMEDIATE_3), so list
		// position 1 has difficulty 2, unlike the three-child groups where position equals
		// difficulty.
		mParentIntermediate[1].mChaild.add(mCoreExercise[24]);
		mParentIntermediate[1].mChaild.add(mCoreExercise[28]);
		
		// Added as 19, 17, 18 so the list follows level, INTERMEDIATE_1 to 3, rather than slot
		// index.
		mParentIntermediate[2].mChaild.add(mChestExercise[19]);
		mParentIntermediate[2].mChaild.add(mChestExercise[17]);
		mParentIntermediate[2].mChaild.add(mChestExercise[18]);
		
		mParentIntermediate[3].mChaild.add(mCoreExercise[25]);
		mParentIntermediate[3].mChaild.add(mCoreExercise[27]);
		mParentIntermediate[3].mChaild.add(mCoreExercise[29]);
		
		mParentIntermediate[4].mChaild.add(mLegExercise[34]);
		mParentIntermediate[4].mChaild.add(mLegExercise[36]);
		mParentIntermediate[4].mChaild.add(mLegExercise[38]);
		
		mParentIntermediate[5].mChaild.add(mLegExercise[49]);
		mParentIntermediate[5].mChaild.add(mLegExercise[32]);
		mParentIntermediate[5].mChaild.add(mLegExercise[33]);
	}
	
	/**
	 * Builds the seven advanced groups, named from parent_exercise_name_200..206; it reads
	 * mCoreExercise, mLegExercise and mAllExercise.
	 */
	private void InitParentAdvancedExercise()
	{
		mParentAdvanced = new ParentExercise[ParentExerciseAdvancedCategory.ADVANCED_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mParentAdvanced.length; index ++)
		{
			mParentAdvanced[index] =  new ParentExercise();
			String strResourceName = String.format(Locale.US, "parent_exercise_name_%03d", ParentExerciseBaseCategory.ADVANCED_LEVEL * 100 + index);
			int id = mContext.getResources().getIdentifier(strResourceName, "string", mContext.getPackageName());
			
			if( id == 0)
			{
				Fitness.loge(TAG, "resourceName : " + strResourceName);
			}
			mParentAdvanced[index].mParentName = new String(mContext.getString(id));
		}
		
		// Added as 30, 34, 32 so the levels read ADVANCED_1, 2, 3 in list order; every advanced
		// group below keeps that order.
		mParentAdvanced[0].mChaild.add(mCoreExercise[30]);
		mParentAdvanced[0].mChaild.add(mCoreExercise[34]);
		mParentAdvanced[0].mChaild.add(mCoreExercise[32]);
		
		mParentAdvanced[1].mChaild.add(mLegExercise[40]);
		mParentAdvanced[1].mChaild.add(mLegExercise[43]);
		mParentAdvanced[1].mChaild.add(mLegExercise[46]);
		
		// mAllExercise slots 12, 5 and 14 each carry parent ID 202.
		mParentAdvanced[2].mChaild.add(mAllExercise[12]);
		mParentAdvanced[2].mChaild.add(mAllExercise[5]);
		mParentAdvanced[2].mChaild.add(mAllExercise[14]);
		
		mParentAdvanced[3].mChaild.add(mLegExercise[41]);
		mParentAdvanced[3].mChaild.add(mLegExercise[44]);
		mParentAdvanced[3].mChaild.add(mLegExercise[47]);
		
		mParentAdvanced[4].mChaild.add(mCoreExercise[31]);
		mParentAdvanced[4].mChaild.add(mCoreExercise[33]);
		mParentAdvanced[4].mChaild.add(mCoreExercise[35]);
		
		mParentAdvanced[5].mChaild.add(mAllExercise[11]);
		mParentAdvanced[5].mChaild.add(mAllExercise[13]);
		mParentAdvanced[5].mChaild.add(mAllExercise[1]);
		
		mParentAdvanced[6].mChaild.add(mLegExercise[48]);
		mParentAdvanced[6].mChaild.add(mLegExercise[45]);
		mParentAdvanced[6].mChaild.add(mLegExercise[42]);
	}
	
	/**
	 * Builds the three basic groups, named from parent_exercise_name_300..302. Their children are
	 * set to level -1, so the level lookups return -1 for every member.
	 */
	private void InitParentBasicExercise()
	{
		mParentBasic =  new ParentExercise[ParentExerciseBasicCategory.BASIC_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mParentBasic.length; index ++)
		{
			mParentBasic[index] =  new ParentExercise();
			String strResourceName = String.format(Locale.US, "parent_exercise_name_%03d", ParentExerciseBaseCategory.BASIC * 100 + index);
			int id = mContext.getResources().getIdentifier(strResourceName, "string", mContext.getPackageName());
			
			if( id == 0)
			{
				Fitness.loge(TAG, "resourceName : " + strResourceName);
			}
			mParentBasic[index].mParentName = new String(mContext.getString(id));
		}
		
		// Group 0 starts with mAllExercise[3] and continues with the aerobic cardio slots in the
		// order added.
		mParentBasic[0].mChaild.add(mAllExercise[3]);
		
		mParentBasic[0].mChaild.add(mAerobicExercise[9]);
		mParentBasic[0].mChaild.add(mAerobicExercise[10]);
		mParentBasic[0].mChaild.add(mAerobicExercise[11]);
		mParentBasic[0].mChaild.add(mAerobicExercise[12]);
		mParentBasic[0].mChaild.add(mAerobicExercise[13]);
		mParentBasic[0].mChaild.add(mAerobicExercise[14]);
		mParentBasic[0].mChaild.add(mAerobicExercise[15]);
		mParentBasic[0].mChaild.add(mAerobicExercise[16]);
		mParentBasic[0].mChaild.add(mAerobicExercise[17]);
		mParentBasic[0].mChaild.add(mAerobicExercise[18]);
		
		mParentBasic[0].mChaild.add(mAerobicExercise[20]);
		mParentBasic[0].mChaild.add(mAerobicExercise[21]);
		mParentBasic[0].mChaild.add(mAerobicExercise[22]);
		
		// Group 1 holds aerobic slots 5, 23 and 24, each carrying parent ID 301.
		mParentBasic[1].mChaild.add(mAerobicExercise[5]);
		mParentBasic[1].mChaild.add(mAerobicExercise[23]);
		mParentBasic[1].mChaild.add(mAerobicExercise[24]);
		
		// Group 2 mixes areas: chest 11 and 15, back 25 and core 15, each carrying parent ID 302.
		mParentBasic[2].mChaild.add(mChestExercise[11]);
		mParentBasic[2].mChaild.add(mChestExercise[15]);
		mParentBasic[2].mChaild.add(mBackExercise[25]);
		mParentBasic[2].mChaild.add(mCoreExercise[15]);
	}
	
	/**
	 * Builds the two stretching groups, named from parent_exercise_name_400 and 401; it reads only
	 * mStretchingExercise.
	 */
	private void InitParentStretchingExercise()
	{
		mParentStretching = new ParentExercise[ParentExerciseStretchingCategory.STRETCHING_EXERCISE_CATEGORY_SIZE];
		
		for(int index = 0; index < mParentStretching.length; index ++)
		{
			mParentStretching[index] =  new ParentExercise();
			String strResourceName = String.format(Locale.US, "parent_exercise_name_%03d", ParentExerciseBaseCategory.STRETCHING * 100 + index);
			int id = mContext.getResources().getIdentifier(strResourceName, "string", mContext.getPackageName());
			
			if( id == 0)
			{
				Fitness.loge(TAG, "resourceName : " + strResourceName);
			}
			mParentStretching[index].mParentName = new String(mContext.getString(id));
		}
		
		
		// Group 0 holds slot 17 alone; group 1 below holds slots 18..23 in index order.
		mParentStretching[0].mChaild.add(mStretchingExercise[17]);
		
		mParentStretching[1].mChaild.add(mStretchingExercise[18]);
		mParentStretching[1].mChaild.add(mStretchingExercise[19]);
		mParentStretching[1].mChaild.add(mStretchingExercise[20]);
		mParentStretching[1].mChaild.add(mStretchingExercise[21]);
		mParentStretching[1].mChaild.add(mStretchingExercise[22]);
		mParentStretching[1].mChaild.add(mStretchingExercise[23]);
	}

}
