package org.melrodex.pdfdroid.analysis;

public class ServiceData {

	private String serviceId;
	private String serviceName;
	private String serviceAddress;

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
}
