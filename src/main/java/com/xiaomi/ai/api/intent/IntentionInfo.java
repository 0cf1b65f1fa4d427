package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.JsonNode;

import common.OptionalValue;

/**
 * The optional fields default to EMPTY. domain, query and dialog_status stay null, and score stays
 * 0.0, unless set.
 */
public class IntentionInfo {
    private String domain;
    private String query;
    private double score;
    private DialogStatus dialog_status;
    private OptionalValue<Integer> dialog_round = OptionalValue.EMPTY;
    private OptionalValue<Integer> dialog_trace_index = OptionalValue.EMPTY;
    private OptionalValue<String> experiment = OptionalValue.EMPTY;
    private OptionalValue<Boolean> scenario = OptionalValue.EMPTY;
    private OptionalValue<Confidence> confidence = OptionalValue.EMPTY;

    public IntentionInfo() {
    }

    /**
     * Each key is copied only when its check passes. Keys that are left out keep the defaults
     * above.
     */
    public static IntentionInfo read(JsonNode infoNode) {
        IntentionInfo rsp = new com.xiaomi.ai.api.intent.IntentionInfo();
        if (infoNode.w("domain")) {
            rsp.setDomain(IntentUtils.fromJsonNode(infoNode.u("domain"), String.class));
        }
        if (infoNode.w("query")) {
            rsp.setQuery(IntentUtils.fromJsonNode(infoNode.u("query"), String.class));
        }
        if (infoNode.w("score")) {
            // The Double is unboxed for setScore, so a null result would throw
            // NullPointerException.
            rsp.setScore(IntentUtils.fromJsonNode(infoNode.u("score"), Double.class));
        }
        if (infoNode.w("dialog_status")) {
            String dialogStatusString = IntentUtils.fromJsonNode(infoNode.u("dialog_status"), String.class);
            // The status comes from its string form through DialogStatus.read.
            rsp.setDialogStatus(DialogStatus.read(dialogStatusString));
        }
        if (infoNode.w("dialog_round")) {
            Integer dialogRound = IntentUtils.fromJsonNode(infoNode.u("dialog_round"), Integer.class);
            rsp.setDialogRound(OptionalValue.of(dialogRound));
        }
        if (infoNode.w("experiment")) {
            String experiment = IntentUtils.fromJsonNode(infoNode.u("experiment"), String.class);
            rsp.setExperiment(OptionalValue.of(experiment));
        }
        if (infoNode.w("scenario")) {
            Boolean scenario = IntentUtils.fromJsonNode(infoNode.u("scenario"), Boolean.class);
            rsp.setScenario(OptionalValue.of(scenario));
        }
        if (infoNode.w("confidence")) {
            Confidence confidence = IntentUtils.fromJsonNode(infoNode.u("confidence"), Confidence.class);
            rsp.setConfidence(OptionalValue.of(confidence));
        }
        // No constructor sets dialog_trace_index; it is filled only here or through its setter.
        if (infoNode.w("dialog_trace_index")) {
            Integer dialogTraceIndex = IntentUtils.fromJsonNode(infoNode.u("dialog_trace_index"), Integer.class);
            rsp.setDialog_trace_index(OptionalValue.of(dialogTraceIndex));
        }
        return rsp;
    }

    public OptionalValue<Confidence> getConfidence() {
        return confidence;
    }

    /**
     * getDialogRound and getDialog_round read the same field.
     */
    public OptionalValue<Integer> getDialogRound() {
        return dialog_round;
    }

    public DialogStatus getDialogStatus() {
        return dialog_status;
    }

    public OptionalValue<Integer> getDialog_round() {
        return dialog_round;
    }

    public OptionalValue<Integer> getDialog_trace_index() {
        return dialog_trace_index;
    }

    public String getDomain() {
        return domain;
    }

    public OptionalValue<String> getExperiment() {
        return experiment;
    }

    public String getQuery() {
        return query;
    }

    public OptionalValue<Boolean> getScenario() {
        return scenario;
    }

    public double getScore() {
        return score;
    }

    public void setConfidence(OptionalValue<Confidence> confidence) {
        this.confidence = confidence;
    }

    /**
     * setDialogRound and setDialog_round write the same field.
     */
    public void setDialogRound(OptionalValue<Integer> dialog_round) {
        this.dialog_round = dialog_round;
    }

    public void setDialogStatus(DialogStatus dialog_status) {
        this.dialog_status = dialog_status;
    }

    public void setDialog_round(OptionalValue<Integer> dialog_round) {
        this.dialog_round = dialog_round;
    }

    public void setDialog_trace_index(OptionalValue<Integer> dialog_trace_index) {
        this.dialog_trace_index = dialog_trace_index;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExperiment(OptionalValue<String> experiment) {
        this.experiment = experiment;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setScenario(OptionalValue<Boolean> scenario) {
        this.scenario = scenario;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * dialog_trace_index stays EMPTY in every constructor.
     */
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status, OptionalValue<Integer> dialog_round, OptionalValue<String> experiment, OptionalValue<Boolean> scenario, OptionalValue<Confidence> confidence) {
        super();
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
        this.dialog_round = dialog_round;
        this.experiment = experiment;
        this.scenario = scenario;
        this.confidence = confidence;
    }

    /**
     * confidence stays EMPTY.
     */
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status, OptionalValue<Integer> dialog_round, OptionalValue<String> experiment, OptionalValue<Boolean> scenario) {
        super();
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
        this.dialog_round = dialog_round;
        this.experiment = experiment;
        this.scenario = scenario;
    }

    /**
     * scenario and confidence stay EMPTY.
     */
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status, OptionalValue<Integer> dialog_round, OptionalValue<String> experiment) {
        super();
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
        this.dialog_round = dialog_round;
        this.experiment = experiment;
    }

    /**
     * Only this constructor defaults dialog_status, to FINISH. The no-argument one leaves it null.
     */
    public IntentionInfo(String domain, String query, double score) {
        super();
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = DialogStatus.FINISH;
    }

    /**
     * All optional fields stay EMPTY.
     */
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status) {
        super();
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
    }
}
