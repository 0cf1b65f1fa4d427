/*
 * Shared ZooKeeper path constants: the separator, the service and monitoring roots, and the parent
 * paths and suffixes ZKFacade gives to flat clients.
 */
package com.xiaomi.miliao.zookeeper;

public interface ZKConstants {
	String PATH_SEPERATOR = "/";

	char PATH_SEPERATOR_CHAR = '/';

	String SERVICE_ROOT = "/services";

	String MONITORING_ROOT = "/monitoring";
	
	String XCONFIG_PROPERTIES_PATH = "/com/xiaomi/commons/xconfig/properties";
	
	String XCONFIG_XML_PATH = "/com/xiaomi/commons/xconfig/xml";
	
	String XCONFIG_PROPERTIES_SUFFIX = ".properties";
	
	String XCONFIG_XML_SUFFIX = ".xml";

}
