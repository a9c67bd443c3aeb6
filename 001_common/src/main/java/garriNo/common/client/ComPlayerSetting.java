/*
 * Holds two mutable settings: a Level and a flag for whether the human player takes the first
 * turn.
 */
package garriNo.common.client;

public class ComPlayerSetting
{
	private Level level_;
	private boolean isFirstTurnHuman_;

	/**
	 * ＣＯＭの強さを設定するレベル
	 */
	public enum Level
	{
		EASY
		,NORMAL
		,HARD
		,SPECIAL
	}

	public ComPlayerSetting()
	{
		this(Level.EASY);
	}

	public ComPlayerSetting(Level level)
	{
		setLevel(level);
		// Every new instance starts with the human taking the first turn, whatever level is given.
		setFirstTurnPlayerHuman(true);
	}

	public void setLevel(Level level)
	{
		level_ = level;
	}

	public Level getLevel()
	{
		return level_;
	}

	public void setFirstTurnPlayerHuman(boolean f)
	{
		isFirstTurnHuman_ = f;
	}

	public boolean isFirstTurnPlayerHuman()
	{
		return isFirstTurnHuman_;
	}
}
