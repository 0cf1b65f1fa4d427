/*
 * Holds two domain-name string constants shared by other code.
 */
package com.xiaomi.miliao.common;

/**
 * 域名常量
 * 
 */
public interface XMGlobalConstants {
    public static final String DOMAIN_COM = "vendor-com.example";

    public static final String DOMAIN_NET = "vendor-net.example";
}
