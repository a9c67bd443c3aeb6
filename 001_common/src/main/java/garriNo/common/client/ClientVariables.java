/*
 * Keeps client-wide constants and two static settings, a package name and an application flag, and
 * builds resource paths from the package name.
 */
package garriNo.common.client;

public final class ClientVariables
{
	public static final String COMMON_MESSAGE_RESOURCE = "garriNo/common/resource/message/message";

	public static final int BUTTON_HEIGHT = 22;
	public static final int MESSAGE_LENGTH_MAX = 100;
	public static final int NAME_FIELD_SIZE = 8;

	public static final String COM_REPLAY_YES = "replay_yes";
	public static final String COM_REPLAY_NO = "replay_no";

	private static String packageName__;
	private static boolean isApplication__;

	public static void setPackageName(String packageName)
	{
		packageName__ = packageName;
	}

	public static String getPackageName()
	{
		return packageName__;
	}

	public static String getResourceDirectory()
	{
		// If setPackageName has not been called, this yields "garriNo/null/resource/".
		return "garriNo/" + packageName__ + "/resource/";
	}

	public static String getSoundResourceDirectory()
	{
		// With package name "xyz" this gives "garriNo/xyz/resource/sound/"; the bgm and image
		// paths follow the same pattern.
		return getResourceDirectory() + "sound/";
	}

	public static String getBgmResourceDirectory()
	{
		return getResourceDirectory() + "bgm/";
	}

	public static String getImageResourceDirectory()
	{
		return getResourceDirectory() + "image/";
	}

	public static String getMessageResource()
	{
		// Has the same layout as COMMON_MESSAGE_RESOURCE, but sits under this package's own
		// resource directory.
		return getResourceDirectory() + "message/message";
	}

	public static void setIsApplication(boolean f)
	{
		isApplication__ = f;
	}

	public static boolean isApplication()
	{
		return isApplication__;
	}

	/**
	 * The private constructor means only the static members can be used.
	 */
	private ClientVariables()
	{
	}
}
