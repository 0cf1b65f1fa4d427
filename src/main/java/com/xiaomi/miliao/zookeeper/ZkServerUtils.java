/*
 * Turns a "host:port" domain into a comma-separated list of every address the host resolves to,
 * each followed by the same port.
 */
package com.xiaomi.miliao.zookeeper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Zk Servers工具类，通过zk域名获得对应的zk servers，包括repica。
 */
public class ZkServerUtils {

    // zk domain示例：zkservice.example:11000
    private static final String SERVER_SEG = ",";
    private static final String PORT_SEG = ":";

    /**
     * 根据zk域名构建zk servers
     *
     * @param zkDomain
     * @return 以逗号分隔的zk服务地址；格式错误时返回null，解析域名失败时返回空字符串
     *
     */
    public static String getZkServers(final String zkDomain) {
        if (StringUtils.isBlank(zkDomain)) {
            return null;
        }
        // "zkservice.example:11000" splits into host "zkservice.example" and port "11000"; input
        // with no colon or several colons, such as an IPv6 literal, does not give two parts and
        // returns null.
        String[] segs = zkDomain.split(PORT_SEG);
        if (segs == null || segs.length != 2) {
            return null;
        }

        String host = segs[0];
        String port = segs[1];
        // A port with a non-digit character is rejected before any DNS lookup is made.
        if (!StringUtils.isNumeric(port)) {
            return null;
        }

        List<String> hosts = getHosts(host, port);
        // An empty list, as returned when resolution fails, joins to an empty string.
        return StringUtils.join(hosts, SERVER_SEG);
    }

    /**
     * 通过host获得所有ip地址，并添加port做为参数
     *
     * @param host
     *            域名或ip地址
     * @param port
     *            端口号
     * @return 返回域名或者ip，以及所有的replica（若有），ip连port；若解析域名失败则返回空
     *         list
     */
    private static List<String> getHosts(final String host, final String port) {
        InetAddress[] addrs = null;
        try {
            addrs = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // A resolution failure only prints the stack trace, leaves addrs null and ends up as an
        // empty list.
        if (addrs == null || addrs.length < 1) {
            return Collections.emptyList();
        }

        List<String> hosts = new ArrayList<String>();
        for (InetAddress addr : addrs) {
            // Uses the numeric address rather than the host name, so two resolved addresses give
            // two "address:11000" entries for port 11000.
            String domain = addr.getHostAddress() + PORT_SEG + port;
            hosts.add(domain);
        }
        return hosts;
    }

}
