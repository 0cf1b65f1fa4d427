package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * ReportPunctually 的specification实体类
 */
public class ReportPunctually<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * There is no entity type field. Each call returns a fresh general cast to T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public ReportPunctually() {
    }

    /**
     * Ignores node and debug, so reading and writing carry no data.
     */
    public static ReportPunctually read(k_2 node, a_2<String> debug) {
        return new ReportPunctually();
    }

    public static k_2 write(ReportPunctually value) {
        return IntentUtils.objectMapper.k();
    }
}
