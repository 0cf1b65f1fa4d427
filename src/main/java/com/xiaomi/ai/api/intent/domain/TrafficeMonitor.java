/*
 * Traffic-monitoring intent with no slots and no stored entity type. read returns a new instance
 * without consulting the node or alias, write returns an empty ObjectNode, and entityValue builds
 * a new general on each call, cast to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * 路况信息监控能力
 */
public class TrafficeMonitor<T extends EntityType> extends IntentionEntity<T, general> {

    public static TrafficeMonitor read(JsonNode trafficeMonitorNode, Optional<String> aliasName) {
        TrafficeMonitor trafficeMonitor = new TrafficeMonitor();
        return trafficeMonitor;
    }

    public static JsonNode write(TrafficeMonitor trafficeMonitor) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    public TrafficeMonitor() {
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
