/*
 * Holds the metadata of a recognized intent: domain, query text, score, dialog status, and several
 * optional fields that default to Optional.EMPTY. read builds an instance from a JSON object key
 * by key and leaves any absent key at its default. A missing score therefore stays 0.0 and a
 * missing dialog_status stays null. Among the constructors, only the three-argument one sets a
 * status by default, FINISH. None of them sets dialog_trace_index.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class IntentionInfo {
    private String domain;
    private String query;
    private double score;
    private DialogStatus dialog_status;
    /**
     * Each optional field starts as EMPTY, so a constructor that does not take a field leaves it
     * EMPTY rather than null.
     */
    private Optional<Integer> dialog_round = Optional.EMPTY;
    private Optional<Integer> dialog_trace_index = Optional.EMPTY;
    private Optional<String> experiment = Optional.EMPTY;
    private Optional<Boolean> scenario = Optional.EMPTY;
    private Optional<Confidence> confidence = Optional.EMPTY;

    /**
     * Leaves domain, query and dialog_status null and score 0.0; read starts from this state.
     */
    public IntentionInfo() {
    }

    /**
     * Uses has() for each key, so a key that is present with a JSON null value still goes through
     * fromJsonNode.
     */
    public static IntentionInfo read(JsonNode infoNode) {
        IntentionInfo rsp = new com.xiaomi.ai.api.intent.IntentionInfo();
        if (infoNode.has("domain")) {
            rsp.setDomain(IntentUtils.fromJsonNode(infoNode.get("domain"), String.class));
        }
        if (infoNode.has("query")) {
            rsp.setQuery(IntentUtils.fromJsonNode(infoNode.get("query"), String.class));
        }
        if (infoNode.has("score")) {
            // The converted Double is unboxed into the primitive score field.
            rsp.setScore(IntentUtils.fromJsonNode(infoNode.get("score"), Double.class));
        }
        if (infoNode.has("dialog_status")) {
            // The status arrives as a string and is mapped to the enum through DialogStatus.read.
            String dialogStatusString = IntentUtils.fromJsonNode(infoNode.get("dialog_status"), String.class);
            rsp.setDialogStatus(DialogStatus.read(dialogStatusString));
        }
        if (infoNode.has("dialog_round")) {
            Integer dialogRound = IntentUtils.fromJsonNode(infoNode.get("dialog_round"), Integer.class);
            rsp.setDialogRound(Optional.of(dialogRound));
        }
        if (infoNode.has("experiment")) {
            String experiment = IntentUtils.fromJsonNode(infoNode.get("experiment"), String.class);
            rsp.setExperiment(Optional.of(experiment));
        }
        if (infoNode.has("scenario")) {
            Boolean scenario = IntentUtils.fromJsonNode(infoNode.get("scenario"), Boolean.class);
            rsp.setScenario(Optional.of(scenario));
        }
        if (infoNode.has("confidence")) {
            Confidence confidence = IntentUtils.fromJsonNode(infoNode.get("confidence"), Confidence.class);
            rsp.setConfidence(Optional.of(confidence));
        }
        // Read last but independent of the other keys; it is set through the snake_case setter.
        if (infoNode.has("dialog_trace_index")) {
            Integer dialogTraceIndex = IntentUtils.fromJsonNode(infoNode.get("dialog_trace_index"), Integer.class);
            rsp.setDialog_trace_index(Optional.of(dialogTraceIndex));
        }
        return rsp;
    }

    public Optional<Confidence> getConfidence() {
        return confidence;
    }

    public Optional<Integer> getDialogRound() {
        return dialog_round;
    }

    public DialogStatus getDialogStatus() {
        return dialog_status;
    }

    /**
     * Returns the same field as getDialogRound; likewise, setDialogRound and setDialog_round both
     * write that one field.
     */
    public Optional<Integer> getDialog_round() {
        return dialog_round;
    }

    public Optional<Integer> getDialog_trace_index() {
        return dialog_trace_index;
    }

    public String getDomain() {
        return domain;
    }

    public Optional<String> getExperiment() {
        return experiment;
    }

    public String getQuery() {
        return query;
    }

    public Optional<Boolean> getScenario() {
        return scenario;
    }

    public double getScore() {
        return score;
    }

    public void setConfidence(Optional<Confidence> confidence) {
        this.confidence = confidence;
    }

    public void setDialogRound(Optional<Integer> dialog_round) {
        this.dialog_round = dialog_round;
    }

    public void setDialogStatus(DialogStatus dialog_status) {
        this.dialog_status = dialog_status;
    }

    public void setDialog_round(Optional<Integer> dialog_round) {
        this.dialog_round = dialog_round;
    }

    public void setDialog_trace_index(Optional<Integer> dialog_trace_index) {
        this.dialog_trace_index = dialog_trace_index;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExperiment(Optional<String> experiment) {
        this.experiment = experiment;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setScenario(Optional<Boolean> scenario) {
        this.scenario = scenario;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * dialog_trace_index stays EMPTY, because no constructor takes it.
     */
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status, Optional<Integer> dialog_round, Optional<String> experiment, Optional<Boolean> scenario, Optional<Confidence> confidence) {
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
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status, Optional<Integer> dialog_round, Optional<String> experiment, Optional<Boolean> scenario) {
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
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status, Optional<Integer> dialog_round, Optional<String> experiment) {
        super();
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
        this.dialog_round = dialog_round;
        this.experiment = experiment;
    }

    /**
     * Defaults dialog_status to FINISH; every Optional stays EMPTY.
     */
    public IntentionInfo(String domain, String query, double score) {
        super();
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = DialogStatus.FINISH;
    }

    /**
     * Same as the three-argument constructor but with an explicit status.
     */
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status) {
        super();
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
    }
}
