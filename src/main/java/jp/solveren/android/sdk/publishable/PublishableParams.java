package jp.solveren.android.sdk.publishable;

/**
 * The device details the publishable check sends.
 */
public interface PublishableParams {
	int getApiLevel();

	String getSdkVersion();

	String getModel();

	String getDevice();

	String getGpu();

	String getFramework();

	/** "default" or "permitProbables"; never null. */
	String getValidationPolicy();

	String getClientId();
}
