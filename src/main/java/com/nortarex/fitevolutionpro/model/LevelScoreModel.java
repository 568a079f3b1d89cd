/*
 * Keeps a level, a score and a timestamp for indoor and again for outdoor, as two parallel sets of
 * three fields. Values go in through the Set methods and come out through the Get methods
 * unchanged, and toString writes all six as one comma-separated line.
 */
package com.nortarex.fitevolutionpro.model;

public class LevelScoreModel extends BaseModel {
	private int mIndoorLevel;
	private int mOutdoorLevel;
	private double mIndoorScore;
	private double mOutdoorScore;
	private long mIndoorTimestamp;
	private long mOutdoorTimestamp;

	/**
	 * All six fields start at -1, so a fresh instance prints as -1,-1,-1.0,-1.0,-1,-1.
	 */
	public LevelScoreModel() {
		mIndoorLevel = -1;
		mOutdoorLevel = -1;
		mIndoorScore = -1;
		mOutdoorScore = -1;
		mIndoorTimestamp = -1;
		mOutdoorTimestamp = -1;
	}

	/**
	 * Copies field by field; every field is a primitive, so the copy shares nothing with item.
	 */
	public LevelScoreModel(LevelScoreModel item) {
		mIndoorLevel = item.mIndoorLevel;
		mOutdoorLevel = item.mOutdoorLevel;
		mIndoorScore = item.mIndoorScore;
		mOutdoorScore = item.mOutdoorScore;
		mIndoorTimestamp = item.mIndoorTimestamp;
		mOutdoorTimestamp = item.mOutdoorTimestamp;
	}

	public void SetIndoorLevel(int level) {
		mIndoorLevel = level;
	}

	public void SetOutdoorLevel(int level) {
		mOutdoorLevel = level;
	}

	public void SetIndoorScore(double score) {
		mIndoorScore = score;
	}

	public void SetOutdoorScore(double score) {
		mOutdoorScore = score;
	}

	public void SetIndoorTimestamp(long timestamp) {
		mIndoorTimestamp = timestamp;
	}

	public void SetOutdoorTimestamp(long timestamp) {
		mOutdoorTimestamp = timestamp;
	}

	public int GetIndoorLevel() {
		return mIndoorLevel;
	}

	public int GetOutdoorLevel() {
		return mOutdoorLevel;
	}

	public double GetIndoorScore() {
		return mIndoorScore;
	}

	public double GetOutdoorScore() {
		return mOutdoorScore;
	}

	public long GetIndoorTimestamp() {
		return mIndoorTimestamp;
	}

	public long GetOutdoorTimestamp() {
		return mOutdoorTimestamp;
	}

	@Override
	public String toString() {
		// Columns run indoor then outdoor level, then the two scores, then the two timestamps,
		// each pair indoor first.
		StringBuffer sb = new StringBuffer();
		sb.append(mIndoorLevel + ",");
		sb.append(mOutdoorLevel + ",");
		sb.append(mIndoorScore + ",");
		sb.append(mOutdoorScore + ",");
		sb.append(mIndoorTimestamp + ",");
		sb.append(mOutdoorTimestamp);
		return sb.toString();
	}
}
