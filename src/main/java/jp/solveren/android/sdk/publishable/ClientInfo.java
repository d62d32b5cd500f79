/*
 * Immutable value object implementing PublishableParams. The constructor stores the API level and
 * seven strings unchanged, with no checks, and each getter returns its stored value.
 * PublishableChecker's request copies these values into query parameters.
 */
package jp.solveren.android.sdk.publishable;

public final class ClientInfo implements PublishableParams {
	private final int apiLevel;
	private final String sdkVersion;
	private final String model;
	private final String device;
	private final String gpu;
	private final String framework;
	private final String validationPolicy;
	private final String clientId;

	/**
	 * No argument is checked. validationPolicy must be non-null before this object reaches
	 * PublishableChecker, which calls equals on it. apiLevel is sent there as its decimal text.
	 */
	public ClientInfo(
			int apiLevel,
			String sdkVersion,
			String model,
			String device,
			String gpu,
			String framework,
			String validationPolicy,
			String clientId) {
		this.apiLevel = apiLevel;
		this.sdkVersion = sdkVersion;
		this.model = model;
		this.device = device;
		this.gpu = gpu;
		this.framework = framework;
		this.validationPolicy = validationPolicy;
		this.clientId = clientId;
	}

	@Override
	public final int getApiLevel() {
		return apiLevel;
	}

	@Override
	public final String getSdkVersion() {
		return sdkVersion;
	}

	@Override
	public final String getModel() {
		return model;
	}

	@Override
	public final String getDevice() {
		return device;
	}

	@Override
	public final String getGpu() {
		return gpu;
	}

	@Override
	public final String getFramework() {
		return framework;
	}

	@Override
	public final String getValidationPolicy() {
		return validationPolicy;
	}

	@Override
	public final String getClientId() {
		return clientId;
	}
}
