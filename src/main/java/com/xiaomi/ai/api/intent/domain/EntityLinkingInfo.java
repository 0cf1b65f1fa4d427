package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;

import java.util.List;

import optional.OptionalValue;

/**
 * Data holder with no read or write of its own. title, kg_id and mention are required and have no
 * default, so the no-arg constructor leaves them null. The six optional fields start ABSENT.
 */
public class EntityLinkingInfo {
    private OptionalValue<Integer> len;
    private OptionalValue<String> desc;
    private OptionalValue<Integer> offset;
    private OptionalValue<Double> rank_score;
    @Required
    private String title;
    @Required
    private String kg_id;
    @Required
    private String mention;
    private OptionalValue<List<String>> kg_tags;
    /**
     * mi_tags is a list of lists, while kg_tags is a flat list.
     */
    private OptionalValue<List<List<String>>> mi_tags;

    public EntityLinkingInfo() {
        this.len = OptionalValue.ABSENT;
        this.desc = OptionalValue.ABSENT;
        this.offset = OptionalValue.ABSENT;
        this.rank_score = OptionalValue.ABSENT;
        this.kg_tags = OptionalValue.ABSENT;
        this.mi_tags = OptionalValue.ABSENT;
    }

    /**
     * The argument order is title, mention, kgId. This differs from the field order, where kg_id
     * comes before mention, so check call sites when swapping.
     */
    public EntityLinkingInfo(String title, String mention, String kgId) {
        this.len = OptionalValue.ABSENT;
        this.desc = OptionalValue.ABSENT;
        this.offset = OptionalValue.ABSENT;
        this.rank_score = OptionalValue.ABSENT;
        this.kg_tags = OptionalValue.ABSENT;
        this.mi_tags = OptionalValue.ABSENT;
        this.title = title;
        this.mention = mention;
        this.kg_id = kgId;
    }

    public OptionalValue<String> getDesc() {
        return this.desc;
    }

    @Required
    public String getKgId() {
        return this.kg_id;
    }

    public OptionalValue<List<String>> getKgTags() {
        return this.kg_tags;
    }

    public OptionalValue<Integer> getLen() {
        return this.len;
    }

    @Required
    public String getMention() {
        return this.mention;
    }

    public OptionalValue<List<List<String>>> getMiTags() {
        return this.mi_tags;
    }

    public OptionalValue<Integer> getOffset() {
        return this.offset;
    }

    public OptionalValue<Double> getRankScore() {
        return this.rank_score;
    }

    @Required
    public String getTitle() {
        return this.title;
    }

    public EntityLinkingInfo setDesc(String desc) {
        this.desc = OptionalValue.of(desc);
        return this;
    }

    @Required
    public EntityLinkingInfo setKgId(String kgId) {
        this.kg_id = kgId;
        return this;
    }

    public EntityLinkingInfo setKgTags(List<String> kgTags) {
        this.kg_tags = OptionalValue.of(kgTags);
        return this;
    }

    /**
     * Takes a primitive int and boxes it, so a set len can never hold null. setOffset and
     * setRankScore behave the same way.
     */
    public EntityLinkingInfo setLen(int len) {
        this.len = OptionalValue.of(Integer.valueOf(len));
        return this;
    }

    @Required
    public EntityLinkingInfo setMention(String mention) {
        this.mention = mention;
        return this;
    }

    public EntityLinkingInfo setMiTags(List<List<String>> miTags) {
        this.mi_tags = OptionalValue.of(miTags);
        return this;
    }

    public EntityLinkingInfo setOffset(int offset) {
        this.offset = OptionalValue.of(Integer.valueOf(offset));
        return this;
    }

    public EntityLinkingInfo setRankScore(double rankScore) {
        this.rank_score = OptionalValue.of(Double.valueOf(rankScore));
        return this;
    }

    @Required
    public EntityLinkingInfo setTitle(String title) {
        this.title = title;
        return this;
    }
}
