/*
 * Loads Properties from the ZooKeeper path named by the class's annotation and copies them into
 * the given config object. With auto-reload on, the object is kept in a static map under the
 * client's real path, and a registered listener refills it from that map on each data change.
 */
package com.xiaomi.utils.conf.zookeeper;

import com.xiaomi.miliao.zookeeper.ZKClient;
import com.xiaomi.miliao.zookeeper.ZKDataChangeListener;
import com.xiaomi.miliao.zookeeper.ZKFacade;
import com.xiaomi.utils.conf.ConfigUtils;
import com.xiaomi.utils.conf.IConfigProvider;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.Validate;

public class ZookeeperPropertiesProvider implements IConfigProvider {
    @Override
    public <T> void fill(Class<T> clazz, T configObject) {
        ZookeeperProviderConfig annotation = clazz.getAnnotation(ZookeeperProviderConfig.class);
        // Classes without the annotation fail here with an IllegalArgumentException before any
        // ZooKeeper access.
        Validate.notNull(annotation, "zookeepr config is null");
        String zkPath = annotation.path();
        ZKClient client = ZKFacade.getClient();
        Properties p = client.getData(Properties.class, zkPath);
        Validate.notNull(p, "get properties from zk failed");
        ConfigUtils.fill(configObject, p);

        // Cached under the real path, the key the listener looks up on a change.
        String realPath = client.getRealPath(zkPath);
        // Only the first object filled for a real path is cached and registered; later ones are
        // loaded once and not refilled.
        if (annotation.autoReload() && !Cache.instance.containsKey(realPath)) {
            Cache.instance.put(realPath, configObject);
            client.registerDataChanges(Properties.class, zkPath, new DataChangeListener());
        }
    }

    static class DataChangeListener implements ZKDataChangeListener<Properties> {
        @Override
        public void onChanged(String path, Properties data) {
            // Changes for a path with no cached object are ignored.
            Object instance = Cache.instance.get(path);
            if (instance != null) {
                ConfigUtils.fill(instance, data);
            }
        }
    }

    static class Cache {
        static ConcurrentMap<String, Object> instance = new ConcurrentHashMap<String, Object>();
    }
}
