/*
 * Holds one entity-linking result: the required strings title, kg_id and mention, plus an optional
 * length, description, offset, rank score and two tag lists. Every setter returns this so that
 * calls can be chained; the optional setters replace the Optional, and the required setters assign
 * the raw value.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

/**
 * Data holder with no read or write of its own. title, kg_id and mention are required and have no
 * default, so the no-arg constructor leaves them null. The six optional fields start EMPTY.
 */
public class EntityLinkingInfo {
    /**
     * len and offset are plain Integer values; nothing here checks their range or relates them to
     * mention.
     */
    private Optional<Integer> len;
    private Optional<String> desc;
    private Optional<Integer> offset;
    private Optional<Double> rank_score;
    @Required
    private String title;
    @Required
    private String kg_id;
    @Required
    private String mention;
    private Optional<List<String>> kg_tags;
    private Optional<List<List<String>>> mi_tags;

    public EntityLinkingInfo() {
        this.len = Optional.EMPTY;
        this.desc = Optional.EMPTY;
        this.offset = Optional.EMPTY;
        this.rank_score = Optional.EMPTY;
        this.kg_tags = Optional.EMPTY;
        this.mi_tags = Optional.EMPTY;
    }

    /**
     * Parameters come in the order title, mention, kgId, which differs from the field order title,
     * kg_id, mention; because all three are String, swapped arguments still compile.
     */
    public EntityLinkingInfo(String title, String mention, String kgId) {
        this.len = Optional.EMPTY;
        this.desc = Optional.EMPTY;
        this.offset = Optional.EMPTY;
        this.rank_score = Optional.EMPTY;
        this.kg_tags = Optional.EMPTY;
        this.mi_tags = Optional.EMPTY;
        this.title = title;
        this.mention = mention;
        this.kg_id = kgId;
    }

    public Optional<String> getDesc() {
        return this.desc;
    }

    @Required
    public String getKgId() {
        return this.kg_id;
    }

    public Optional<List<String>> getKgTags() {
        return this.kg_tags;
    }

    public Optional<Integer> getLen() {
        return this.len;
    }

    @Required
    public String getMention() {
        return this.mention;
    }

    public Optional<List<List<String>>> getMiTags() {
        return this.mi_tags;
    }

    public Optional<Integer> getOffset() {
        return this.offset;
    }

    public Optional<Double> getRankScore() {
        return this.rank_score;
    }

    @Required
    public String getTitle() {
        return this.title;
    }

    public EntityLinkingInfo setDesc(String desc) {
        this.desc = Optional.of(desc);
        return this;
    }

    /**
     * Required setters assign the value directly, with no Optional and no null check, so passing
     * null returns the field to its unset state.
     */
    @Required
    public EntityLinkingInfo setKgId(String kgId) {
        this.kg_id = kgId;
        return this;
    }

    public EntityLinkingInfo setKgTags(List<String> kgTags) {
        this.kg_tags = Optional.of(kgTags);
        return this;
    }

    /**
     * Takes a primitive int and boxes it, so this setter can never store a null inside len;
     * setOffset and setRankScore work the same way.
     */
    public EntityLinkingInfo setLen(int len) {
        this.len = Optional.of(Integer.valueOf(len));
        return this;
    }

    @Required
    public EntityLinkingInfo setMention(String mention) {
        this.mention = mention;
        return this;
    }

    /**
     * mi_tags is a list of lists, while kg_tags is a flat list of strings.
     */
    public EntityLinkingInfo setMiTags(List<List<String>> miTags) {
        this.mi_tags = Optional.of(miTags);
        return this;
    }

    public EntityLinkingInfo setOffset(int offset) {
        this.offset = Optional.of(Integer.valueOf(offset));
        return this;
    }

    public EntityLinkingInfo setRankScore(double rankScore) {
        this.rank_score = Optional.of(Double.valueOf(rankScore));
        return this;
    }

    @Required
    public EntityLinkingInfo setTitle(String title) {
        this.title = title;
        return this;
    }
}
