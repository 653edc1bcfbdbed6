package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.StoreId;

import java.util.List;

/**
 * 스토어가 AndroidManifest.xml에 요구하는 항목 (PaymentAndroidManifestValidator가 검사한다).
 */
public class ManifestInfo {
	private StoreId storeId;
	private int minSdkVersion;
	private List<String> permissions;
	private List<String> activities;
	private List<String> receivers;
	private List<String> services;
	private List<String> metadatas;

	public StoreId getStoreId() {
		return storeId;
	}

	public void setStoreId(StoreId storeId) {
		this.storeId = storeId;
	}

	public int getMinSdkVersion() {
		return minSdkVersion;
	}

	public void setMinSdkVersion(int minSdkVersion) {
		this.minSdkVersion = minSdkVersion;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	public List<String> getActivities() {
		return activities;
	}

	public void setActivities(List<String> activities) {
		this.activities = activities;
	}

	public List<String> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<String> receivers) {
		this.receivers = receivers;
	}

	public List<String> getServices() {
		return services;
	}

	public void setServices(List<String> services) {
		this.services = services;
	}

	public List<String> getMetadatas() {
		return metadatas;
	}

	public void setMetadatas(List<String> metadatas) {
		this.metadatas = metadatas;
	}

	@Override
	public String toString() {
		return "ManifestInfo [storeId=" + storeId + ", minSdkVersion=" + minSdkVersion + ", permissions=" + permissions
				+ ", activities=" + activities + ", receivers=" + receivers + ", services=" + services
				+ ", metadatas=" + metadatas + "]";
	}
}
