/*
 * Mutable, serializable record of a service key: service id, key, allowed IPs, creation and update
 * times, a deprecated marker held as a String, and a hashed key. equals and hashCode use the same
 * six fields, which keeps equal objects' hash codes equal. hashServiceKey is left out of equals,
 * hashCode and toString. buildInvalid resets this instance in place to an empty key stamped with
 * the current time in seconds.
 */
package com.xiaomi.iauth.utils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class IAuthKeySequence implements Serializable {
    private String serviceId;
    private String serviceKey;
    private String accessIps;
    private long createTime;
    private long updateTime;
    private String deprecated;

    /**
     * Not compared in equals or hashed in hashCode, so two objects differing only here are equal.
     */
    private String hashServiceKey;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getAccessIps() {
        return accessIps;
    }

    public void setAccessIps(String accessIps) {
        this.accessIps = accessIps;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDeprecated() {
        return deprecated;
    }

    public void setDeprecated(String deprecated) {
        this.deprecated = deprecated;
    }

    public String getHashServiceKey() {
        return hashServiceKey;
    }

    public void setHashServiceKey(String hashServiceKey) {
        this.hashServiceKey = hashServiceKey;
    }

    /**
     * Mutates and returns this same object rather than a new one. accessIps, deprecated and
     * hashServiceKey keep their previous values.
     */
    public IAuthKeySequence buildInvalid(String serviceId) {
        this.serviceId = serviceId;
        this.serviceKey = "";
        // Converts to whole seconds by truncation. For example, 1999 ms gives 1.
        long now = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        this.createTime = now;
        this.updateTime = now;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact runtime classes, so an instance of a subclass is never equal to an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IAuthKeySequence that = (IAuthKeySequence) o;

        if (createTime != that.createTime) {
            return false;
        }
        if (updateTime != that.updateTime) {
            return false;
        }
        if (serviceId != null ? !serviceId.equals(that.serviceId) : that.serviceId != null) {
            return false;
        }
        if (serviceKey != null ? !serviceKey.equals(that.serviceKey) : that.serviceKey != null) {
            return false;
        }
        if (accessIps != null ? !accessIps.equals(that.accessIps) : that.accessIps != null) {
            return false;
        }
        return deprecated != null ? deprecated.equals(that.deprecated) : that.deprecated == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, each null contributing 0, with the usual
        // 31 multiplier.
        int result = serviceId != null ? serviceId.hashCode() : 0;
        result = 31 * result + (serviceKey != null ? serviceKey.hashCode() : 0);
        result = 31 * result + (accessIps != null ? accessIps.hashCode() : 0);
        // Folds each long into an int by XOR-ing its high and low 32 bits, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (deprecated != null ? deprecated.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IAuthKeySequence{" +
                "serviceId='" + serviceId + '\'' +
                ", serviceKey='" + serviceKey + '\'' +
                ", accessIps='" + accessIps + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", deprecated='" + deprecated + '\'' +
                '}';
    }
}
