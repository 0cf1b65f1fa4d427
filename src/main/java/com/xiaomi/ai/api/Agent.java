/*
 * Defines the message payloads of the "Agent" namespace as mutable data holders: instructions (an
 * answer node, a user query, device actions, batches of actions, a forwarded instruction), one
 * context payload describing the client's action state, and events reporting action results, plus
 * the value types and enums they nest. Larger payloads are built from smaller ones: MultiAction
 * holds Action objects, Action holds CodeTTS lists, ActionState holds DeviceActionState entries,
 * MultiActionResultEvent holds ActionResultEvent entries, and Forward pairs an Instruction with a
 * TargetDef. Instances share no state except the static EMPTY holder that each unset Optional
 * field points to. Fields marked @Required are plain references that stay null (or 0 for a
 * primitive) until a constructor or setter fills them, while the other fields are wrapped in
 * Optional and start empty. Every setter returns this, so a payload can be assembled by chaining
 * setters after the no-argument constructor, in any order.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.ContextPayload;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.Instruction;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * 通用大模型
 */
public class Agent {
    
    /**
     * Answer instruction occurs when LLM 's response contains answer content.
     *
     * 包括Markdown等答案
     */
    @NamespaceName(name = "Answer", namespace = "Agent")
    public static class Answer implements InstructionPayload {
        /**
         * answer
         * <p>
         * The whole response.
         *
         * 请求结果
         */
        @Required
        private ObjectNode answer;
        
        /**
         * Stores the caller's ObjectNode reference as is, so later edits made to that node through
         * another reference also show in this payload; returns this for chaining, e.g. new
         * Answer().setAnswer(node).
         */
        @Required
        public Answer setAnswer(ObjectNode answer) {
            this.answer = answer;
            return this;
        }
        
        /**
         * Get answer
         *
         * @return answer
         */
        @Required
        public ObjectNode getAnswer() {
            // Returns null for an instance built with the no-argument constructor whose setter was
            // never called, since the field has no initialiser.
            return answer;
        }
        
        /**
         * Leaves answer null, so the required field is unset until setAnswer runs.
         */
        public Answer() {
        }
        
        /**
         * Constructs Answer with initial value.
         *
         * @param answer
         */
        public Answer(ObjectNode answer) {
            // Same effect as the no-argument constructor followed by setAnswer(answer).
            this.answer = answer;
        }
    }
    
    /**
     * Query instruction should contain the user input sent to the agent.
     *
     * 对应用户请求参数
     */
    @NamespaceName(name = "Query", namespace = "Agent")
    public static class Query implements InstructionPayload {
        /**
         * query
         * <p>
         * The input to send to the Agent.
         *
         * 对应用户请求参数
         */
        @Required
        private String query;
        
        /**
         * Assigns the string directly with no checks; an empty or null query is stored unchanged.
         */
        @Required
        public Query setQuery(String query) {
            this.query = query;
            return this;
        }
        
        /**
         * Get query
         *
         * @return query
         */
        @Required
        public String getQuery() {
            // Null until setQuery or the one-argument constructor has run.
            return query;
        }
        
        /**
         * Leaves query null until it is set.
         */
        public Query() {
        }
        
        /**
         * Constructs Query with initial value.
         *
         * @param query
         */
        public Query(String query) {
            // Equivalent to new Query().setQuery(query).
            this.query = query;
        }
    }
    
    /**
     * Action instruction occurs when LLM's response contains action instructions or codes.
     *
     * 包括智能生活平台定义的Action(物联网）指令
     */
    @NamespaceName(name = "Action", namespace = "Agent")
    public static class Action implements InstructionPayload {
        /**
         * action
         *
         * 指令
         */
        @Required
        private List<String> action;
        
        /**
         * Keeps the caller's list itself, so adding to or clearing that list afterwards changes
         * this Action's content.
         */
        @Required
        public Action setAction(List<String> action) {
            this.action = action;
            return this;
        }
        
        /**
         * Get action
         *
         * @return action
         */
        @Required
        public List<String> getAction() {
            // Returns the stored list reference, not a copy; null if neither this setter nor the
            // four-argument constructor set it.
            return action;
        }
        
        /**
         * One of four required lists on Action; besides their setters, only the four-argument
         * constructor fills them, and all four stay null after the no-argument constructor.
         */
        @Required
        private List<CodeTTS> status_tts;
        
        /**
         * Stores the list by reference, like the other list setters of this class.
         */
        @Required
        public Action setStatusTts(List<CodeTTS> status_tts) {
            this.status_tts = status_tts;
            return this;
        }
        
        /**
         * Get status_tts
         *
         * @return status_tts
         */
        @Required
        public List<CodeTTS> getStatusTts() {
            return status_tts;
        }
        
        /**
         * Required CodeTTS list kept apart from status_tts; each list is set and read only through
         * its own accessor pair.
         */
        @Required
        private List<CodeTTS> action_status_tts;
        
        /**
         * Replaces the whole list reference rather than merging into an existing one.
         */
        @Required
        public Action setActionStatusTts(List<CodeTTS> action_status_tts) {
            this.action_status_tts = action_status_tts;
            return this;
        }
        
        /**
         * Get action_status_tts
         *
         * @return action_status_tts
         */
        @Required
        public List<CodeTTS> getActionStatusTts() {
            return action_status_tts;
        }
        
        /**
         * Fourth required CodeTTS list; the spelling of the field name is used as is by its
         * accessors.
         */
        @Required
        private List<CodeTTS> extra_bussiness_tts;
        
        /**
         * Returns this, so it can be chained with the other list setters after new Action().
         */
        @Required
        public Action setExtraBussinessTts(List<CodeTTS> extra_bussiness_tts) {
            this.extra_bussiness_tts = extra_bussiness_tts;
            return this;
        }
        
        /**
         * Get extra_bussiness_tts
         *
         * @return extra_bussiness_tts
         */
        @Required
        public List<CodeTTS> getExtraBussinessTts() {
            return extra_bussiness_tts;
        }
        
        /**
         * 内部Action用户无感
         */
        private Optional<Boolean> is_loading = (Optional<Boolean>) Optional.EMPTY;
        
        /**
         * Autoboxes the primitive, so the value handed to ofNullable is never null; a literal call
         * such as setIsLoading(true) binds here, because overload resolution prefers the match
         * that needs no boxing, while passing Boolean.TRUE picks the overload below.
         */
        @Deprecated
        public Action setIsLoading(boolean is_loading) {
            this.is_loading = Optional.ofNullable(is_loading);
            return this;
        }
        
        /**
         * 内部Action用户无感
         */
        public Action setIsLoading(Boolean is_loading) {
            // Chosen for a Boolean argument; the holder is rebuilt on each call, so a later call
            // replaces any earlier flag.
            this.is_loading = Optional.ofNullable(is_loading);
            return this;
        }
        
        /**
         * Get is_loading
         *
         * @return is_loading
         */
        public Optional<Boolean> isLoading() {
            // Despite the is prefix, this returns the Optional holder, not a boolean, so
            // callers have to handle the absent case. The same applies to isBackground,
            // isSilenceExe and the other is-getters here.
            return is_loading;
        }
        
        /**
         * 客户端后台执行Action不上屏
         */
        private Optional<Boolean> is_background = (Optional<Boolean>) Optional.EMPTY;
        
        /**
         * Same pattern as setIsLoading: a primitive argument such as true resolves to this
         * deprecated overload instead of the Boolean one.
         */
        @Deprecated
        public Action setIsBackground(boolean is_background) {
            this.is_background = Optional.ofNullable(is_background);
            return this;
        }
        
        /**
         * 客户端后台执行Action不上屏
         */
        public Action setIsBackground(Boolean is_background) {
            // Boxed variant that callers reach by passing a Boolean object or variable.
            this.is_background = Optional.ofNullable(is_background);
            return this;
        }
        
        /**
         * Get is_background
         *
         * @return is_background
         */
        public Optional<Boolean> isBackground() {
            // Returns the shared EMPTY holder when no setter for this flag has been called.
            return is_background;
        }
        
        /**
         * service端定义 客户端是否静默执行，用于控制tts播报
         */
        private Optional<Boolean> silence_exe = (Optional<Boolean>) Optional.EMPTY;
        
        /**
         * Primitive overload; setSilenceExe(false) binds here and still stores a present holder,
         * so an explicit false differs from never having set the flag.
         */
        @Deprecated
        public Action setSilenceExe(boolean silence_exe) {
            this.silence_exe = Optional.ofNullable(silence_exe);
            return this;
        }
        
        /**
         * service端定义 客户端是否静默执行，用于控制tts播报
         */
        public Action setSilenceExe(Boolean silence_exe) {
            // Boxed counterpart; the value is wrapped with ofNullable like every other Optional
            // field here.
            this.silence_exe = Optional.ofNullable(silence_exe);
            return this;
        }
        
        /**
         * Get silence_exe
         *
         * @return silence_exe
         */
        public Optional<Boolean> isSilenceExe() {
            // Returns the Optional holder, so callers must check for presence before reading the
            // flag.
            return silence_exe;
        }
        
        /**
         * Starts as the shared EMPTY instance, cast without a runtime check because generic types
         * are erased.
         */
        private Optional<BussinessType> bussiness_type = (Optional<BussinessType>) Optional.EMPTY;
        
        /**
         * Wraps the enum constant; a value read from JSON that matches no constant maps to UNKNOWN
         * only if the mapper uses the Jackson default-value feature.
         */
        public Action setBussinessType(BussinessType bussiness_type) {
            this.bussiness_type = Optional.ofNullable(bussiness_type);
            return this;
        }
        
        /**
         * Get bussiness_type
         *
         * @return bussiness_type
         */
        public Optional<BussinessType> getBussinessType() {
            // Absent until setBussinessType is called.
            return bussiness_type;
        }
        
        /**
         * 选中的设备id
         */
        private Optional<String> device_id = (Optional<String>) Optional.EMPTY;
        
        /**
         * Optional here, unlike DeviceActionState, where the device id is a required plain String.
         */
        public Action setDeviceId(String device_id) {
            this.device_id = Optional.ofNullable(device_id);
            return this;
        }
        
        /**
         * Get device_id
         *
         * @return device_id
         */
        public Optional<String> getDeviceId() {
            // Returns the holder; the string inside is not validated against any device list.
            return device_id;
        }
        
        /**
         * 执行状态文案
         */
        private Optional<List<CodeTTS>> action_status_info = (Optional<List<CodeTTS>>) Optional.EMPTY;
        
        /**
         * Stored inside a new holder each call; the list itself is kept by reference.
         */
        public Action setActionStatusInfo(List<CodeTTS> action_status_info) {
            this.action_status_info = Optional.ofNullable(action_status_info);
            return this;
        }
        
        /**
         * Get action_status_info
         *
         * @return action_status_info
         */
        public Optional<List<CodeTTS>> getActionStatusInfo() {
            // Empty holder until setActionStatusInfo has run.
            return action_status_info;
        }
        
        /**
         * Optional CodeTTS list with no field comment; it starts as the shared EMPTY holder like
         * the other optional fields.
         */
        private Optional<List<CodeTTS>> action_execute_result_tts = (Optional<List<CodeTTS>>) Optional.EMPTY;
        
        /**
         * Same wrapping as setActionStatusInfo but for a separate field; the two lists are
         * independent.
         */
        public Action setActionExecuteResultTts(List<CodeTTS> action_execute_result_tts) {
            this.action_execute_result_tts = Optional.ofNullable(action_execute_result_tts);
            return this;
        }
        
        /**
         * Get action_execute_result_tts
         *
         * @return action_execute_result_tts
         */
        public Optional<List<CodeTTS>> getActionExecuteResultTts() {
            return action_execute_result_tts;
        }
        
        /**
         * 被载体点击的Action
         */
        private Optional<AgentActionType> action_type = (Optional<AgentActionType>) Optional.EMPTY;
        
        /**
         * Accepts any AgentActionType constant, including UNKNOWN, without checks.
         */
        public Action setActionType(AgentActionType action_type) {
            this.action_type = Optional.ofNullable(action_type);
            return this;
        }
        
        /**
         * Get action_type
         *
         * @return action_type
         */
        public Optional<AgentActionType> getActionType() {
            // Returns the holder rather than the constant, so absence and UNKNOWN stay
            // distinguishable.
            return action_type;
        }
        
        /**
         * 构造函数
         *
         * @param action
         * @param status_tts
         * @param action_status_tts
         * @param extra_bussiness_tts
         */
        public Action(List<String> action, List<CodeTTS> status_tts, List<CodeTTS> action_status_tts,
                      List<CodeTTS> extra_bussiness_tts) {
            // Field initialisers run before this body, so the Optional fields still hold EMPTY
            // after this constructor and only the four required lists are filled.
            this.action = action;
            this.status_tts = status_tts;
            this.action_status_tts = action_status_tts;
            this.extra_bussiness_tts = extra_bussiness_tts;
        }
        
        /**
         * Leaves all four required lists null and all optional fields empty.
         */
        public Action() {
        }
    }
    
    /**
     * MultiAction instruction should contain multi-action concretely performed for the Agent.
     *
     * 对应action列表
     */
    @NamespaceName(name = "MultiAction", namespace = "Agent")
    public static class MultiAction implements InstructionPayload {
        /**
         * action
         *
         * 指令
         */
        @Required
        private List<Action> action;
        
        /**
         * Each element is a full Action with its own optional flags; the list is stored by
         * reference.
         */
        @Required
        public MultiAction setAction(List<Action> action) {
            this.action = action;
            return this;
        }
        
        /**
         * Get action
         *
         * @return action
         */
        @Required
        public List<Action> getAction() {
            // Returns the stored list or null if never set.
            return action;
        }
        
        
        /**
         * Leaves action null until set.
         */
        public MultiAction() {
        }
        
        /**
         * Constructs MultiAction with initial value.
         *
         * @param action
         */
        public MultiAction(List<Action> action) {
            // Equivalent to new MultiAction().setAction(action).
            this.action = action;
        }
    }
    
    /**
     * ActionState Context is the latest client Action state
     *
     * 上报智能生活平台后的Action相关状态
     */
    @NamespaceName(name = "ActionState", namespace = "Agent")
    public static class ActionState implements ContextPayload {
        /**
         * client端的设备列表状态
         */
        private Optional<List<DeviceActionState>> bind_device_action_state = (Optional<List<DeviceActionState>>) Optional.EMPTY;
        
        /**
         * The getter returns the Optional holder, not the list itself.
         */
        public ActionState setBindDeviceActionState(List<DeviceActionState> bind_device_action_state) {
            // Replaces any earlier list; the list inside is kept by reference.
            this.bind_device_action_state = Optional.ofNullable(bind_device_action_state);
            return this;
        }
        
        /**
         * Get bind_device_action_state
         *
         * @return bind_device_action_state
         */
        public Optional<List<DeviceActionState>> getBindDeviceActionState() {
            return bind_device_action_state;
        }
        
        /**
         * Required list on the context itself, separate from the support_ddf that each
         * DeviceActionState entry carries.
         */
        @Required
        private List<Long> support_ddf;
        
        /**
         * Stores the caller's list reference unchanged, including an empty list.
         */
        @Required
        public ActionState setSupportDdf(List<Long> support_ddf) {
            this.support_ddf = support_ddf;
            return this;
        }
        
        /**
         * Get support_ddf
         *
         * @return support_ddf
         */
        @Required
        public List<Long> getSupportDdf() {
            // Null when built with the no-argument constructor and never set.
            return support_ddf;
        }
        
        /**
         * Leaves support_ddf null and the device list empty.
         */
        public ActionState() {
        }
        
        /**
         * Constructs ActionState with initial value.
         *
         * @param support_ddf
         */
        public ActionState(List<Long> support_ddf) {
            // Fills only support_ddf; the device state list stays empty.
            this.support_ddf = support_ddf;
        }
    }
    
    /**
     * MultiActionResultEvent occurs when the MultiAction performed.
     *
     * Action处理结果
     */
    @NamespaceName(name = "MultiActionResultEvent", namespace = "Agent")
    public static class MultiActionResultEvent implements EventPayload {
        /**
         * result
         * <p>
         * The result of the MultiAction.
         *
         * Action处理结果
         */
        @Required
        private List<ActionResultEvent> result;
        
        /**
         * Results are kept in the caller's list order; nothing here ties them to the actions of a
         * MultiAction.
         */
        @Required
        public MultiActionResultEvent setResult(List<ActionResultEvent> result) {
            this.result = result;
            return this;
        }
        
        /**
         * Get result
         *
         * @return result
         */
        @Required
        public List<ActionResultEvent> getResult() {
            // Returns the list reference or null if unset.
            return result;
        }
        
        /**
         * Leaves result null until setResult runs.
         */
        public MultiActionResultEvent() {
        }
        
        /**
         * Constructs MultiActionResultEvent with initial value.
         *
         * @param result
         */
        public MultiActionResultEvent(List<ActionResultEvent> result) {
            // Equivalent to new MultiActionResultEvent().setResult(result).
            this.result = result;
        }
    }
    
    /**
     * ActionResultEvent occurs when the Action performed.
     *
     * Action处理结果
     */
    @NamespaceName(name = "ActionResultEvent", namespace = "Agent")
    public static class ActionResultEvent implements EventPayload {
        /**
         * type
         * <p>
         * The type of the Action.
         */
        @Required
        private String type;
        
        /**
         * Free-form string; no check ties it to any action type enum.
         */
        @Required
        public ActionResultEvent setType(String type) {
            this.type = type;
            return this;
        }
        
        /**
         * Get type
         *
         * @return type
         */
        @Required
        public String getType() {
            // Null until setType or the two-argument constructor has run.
            return type;
        }
        
        /**
         * Second required string of the event; like type, it is stored without checks.
         */
        @Required
        private String out;
        
        /**
         * Returns this, so setType and setOut can be chained.
         */
        @Required
        public ActionResultEvent setOut(String out) {
            this.out = out;
            return this;
        }
        
        /**
         * Get out
         *
         * @return out
         */
        @Required
        public String getOut() {
            return out;
        }
        
        /**
         * Optional status code; absent unless one of the setStatus overloads is called.
         */
        private Optional<Integer> status = (Optional<Integer>) Optional.EMPTY;
        
        /**
         * Primitive overload; setStatus(0) binds here, autoboxes and stores a present 0, which
         * differs from an absent status.
         */
        @Deprecated
        public ActionResultEvent setStatus(int status) {
            this.status = Optional.ofNullable(status);
            return this;
        }
        
        /**
         * Boxed overload reached with an Integer object or variable.
         */
        public ActionResultEvent setStatus(Integer status) {
            this.status = Optional.ofNullable(status);
            return this;
        }
        
        /**
         * Get status
         *
         * @return status
         */
        public Optional<Integer> getStatus() {
            return status;
        }
        
        /**
         * Leaves type and out null and status empty.
         */
        public ActionResultEvent() {
        }
        
        /**
         * Constructs ActionResultEvent with initial value.
         *
         * @param type
         * @param out
         */
        public ActionResultEvent(String type, String out) {
            // Fills both required strings; status stays the EMPTY holder from its initialiser.
            this.type = type;
            this.out = out;
        }
    }
    
    /**
     * Forward instruction carries an instruction to another target.
     *
     * 其它端实体指令转发
     */
    @NamespaceName(name = "Forward", namespace = "Agent")
    public static class Forward implements InstructionPayload {
        /**
         * forward
         * <p>
         * The instruction is forwarded to the target.
         *
         * Forward Instruction
         */
        @Required
        private Instruction<InstructionPayload> forward;
        
        /**
         * Any InstructionPayload type fits the generic parameter, including another Forward, since
         * Forward itself implements InstructionPayload.
         */
        @Required
        public Forward setForward(Instruction<InstructionPayload> forward) {
            this.forward = forward;
            return this;
        }
        
        /**
         * Get forward
         *
         * @return forward
         */
        @Required
        public Instruction<InstructionPayload> getForward() {
            return forward;
        }
        
        /**
         * target
         * <p>
         * The target of forwarding.
         *
         * Forward Instruction 目标端
         */
        @Required
        private TargetDef target;
        
        /**
         * Accepts any TargetDef constant, UNKNOWN included.
         */
        @Required
        public Forward setTarget(TargetDef target) {
            this.target = target;
            return this;
        }
        
        /**
         * Get target
         *
         * @return target
         */
        @Required
        public TargetDef getTarget() {
            return target;
        }
        
        /**
         * Leaves both forward and target null.
         */
        public Forward() {
        }
        
        /**
         * Constructs Forward with initial value.
         *
         * @param forward
         * @param target
         */
        public Forward(Instruction<InstructionPayload> forward, TargetDef target) {
            // Sets both required fields at once, the same as chaining setForward and setTarget.
            this.forward = forward;
            this.target = target;
        }
    }

    /**
     * Forward instruction targets.
     */
    public enum TargetDef {
        /**
         * With the Jackson default-value feature on, an unrecognised target name read from JSON
         * becomes UNKNOWN instead of failing.
         */
        @JsonEnumDefaultValue UNKNOWN
            (-1),
        TV
            (0),
        REMOTE_CONTROLLER
            (1);

        /**
         * Set only by the constructor; there is no setter.
         */
        private int id;

        /**
         * Ids run one below the ordinal: UNKNOWN has ordinal 0 and id -1, TV has ordinal 1 and id
         * 0.
         */
        TargetDef(int id) {
            this.id = id;
        }

        /**
         * Returns the declared id, not ordinal(); for REMOTE_CONTROLLER that is 1 while its
         * ordinal is 2.
         */
        public int getId() {
            return id;
        }
    }

    /**
     * 执行状态文案
     */
    public static class CodeTTS {

        @Required
        private long code;

        /**
         * Returns 0 for an instance made with the no-argument constructor.
         */
        @Required
        public long getCode() {
            return code;
        }

        /**
         * Overwrites the code and returns this for chaining.
         */
        @Required
        public CodeTTS setCode(long code) {
            this.code = code;
            return this;
        }

        /**
         * Optional text, independent of bubble_text; both can be set on one instance.
         */
        private Optional<String> text = (Optional<String>) Optional.EMPTY;

        /**
         * Wraps the string in a new holder; the string itself is not checked.
         */
        public CodeTTS setText(String text) {
            this.text = Optional.ofNullable(text);
            return this;
        }

        /**
         * 执行状态文案。
         */
        public Optional<String> getText() {
            return text;
        }

        /**
         * Starts empty, so unset, false and true are three distinguishable states.
         */
        private Optional<Boolean> not_display = (Optional<Boolean>) Optional.EMPTY;

        /**
         * 文本不上屏。
         */
        @Deprecated
        public CodeTTS setNotDisplay(boolean not_display) {
            // setNotDisplay(true) binds here because the primitive match needs no boxing.
            this.not_display = Optional.ofNullable(not_display);
            return this;
        }


        /**
         * Boxed overload, reached with a Boolean object or variable.
         */
        public CodeTTS setNotDisplay(Boolean not_display) {
            this.not_display = Optional.ofNullable(not_display);
            return this;
        }

        /**
         * 文本不上屏
         *
         * @return not_display
         */
        public Optional<Boolean> isNotDisplay() {
            // Returns the holder; callers decide how to treat absence.
            return not_display;
        }

        /**
         * Separate flag from not_display; each is set and read only through its own accessors.
         */
        private Optional<Boolean> not_float_toast = (Optional<Boolean>) Optional.EMPTY;

        /**
         * Deprecated, please use the Boolean overload
         */
        @Deprecated
        public CodeTTS setNotFloatToast(boolean not_float_toast) {
            // Autoboxes, so the stored holder always contains a value.
            this.not_float_toast = Optional.ofNullable(not_float_toast);
            return this;
        }

        /**
         * 文本不在悬浮入口上显示
         */
        public CodeTTS setNotFloatToast(Boolean not_float_toast) {
            // Replaces the earlier holder on each call.
            this.not_float_toast = Optional.ofNullable(not_float_toast);
            return this;
        }

        /**
         * 文本不在悬浮入口上显示
         *
         * @return not_float_toast
         */
        public Optional<Boolean> isNotFloatToast() {
            // Returns the shared EMPTY instance until a setter runs.
            return not_float_toast;
        }

        /**
         * Third of the three display and speech flags; all follow the same Optional pattern.
         */
        private Optional<Boolean> not_speak = (Optional<Boolean>) Optional.EMPTY;

        /**
         * Deprecated, please use the Boolean overload
         */
        @Deprecated
        public CodeTTS setNotSpeak(boolean not_speak) {
            // Primitive literal arguments resolve to this deprecated overload.
            this.not_speak = Optional.ofNullable(not_speak);
            return this;
        }

        /**
         * 文本不播报
         */
        public CodeTTS setNotSpeak(Boolean not_speak) {
            // Boxed overload; the last call wins.
            this.not_speak = Optional.ofNullable(not_speak);
            return this;
        }

        /**
         * 文本不播报
         *
         * @return not_speak
         */
        public Optional<Boolean> isNotSpeak() {
            // Returns the holder, empty unless a setter was called.
            return not_speak;
        }

        /**
         * Optional string separate from text; neither one fills the other.
         */
        private Optional<String> bubble_text = (Optional<String>) Optional.EMPTY;

        /**
         * Stores the string without checks and returns this.
         */
        public CodeTTS setBubbleText(String bubble_text) {
            this.bubble_text = Optional.ofNullable(bubble_text);
            return this;
        }

        /**
         * 文本在对话气泡上显示
         *
         * @return bubble_text
         */
        public Optional<String> getBubbleText() {
            // Empty holder until setBubbleText runs.
            return bubble_text;
        }

        /**
         * Optional Long kept apart from the required primitive code; an unset value stays absent
         * instead of reading as 0.
         */
        private Optional<Long> value = (Optional<Long>) Optional.EMPTY;

        /**
         * Deprecated, please use the Long overload
         */
        @Deprecated
        public CodeTTS setValue(long value) {
            // setValue(5L) with a primitive binds here and stores a present 5.
            this.value = Optional.ofNullable(value);
            return this;
        }

        /**
         * 业务需要的code值
         */
        public CodeTTS setValue(Long value) {
            // Boxed overload for a Long object or variable.
            this.value = Optional.ofNullable(value);
            return this;
        }

        /**
         * 业务需要的code值
         *
         * @return value
         */
        public Optional<Long> getValue() {
            // Returns the holder, not the number.
            return value;
        }

        /**
         * Leaves code at 0 and every optional field empty.
         */
        public CodeTTS() {
        }

        /**
         * Constructs CodeTTS with initial value.
         *
         * @param code
         */
        public CodeTTS(long code) {
            // Sets only code; the optional fields keep their EMPTY initialisers.
            this.code = code;
        }
    }

    /**
     * 被载体点击的Action
     */
    public enum AgentActionType {
        /**
         * Unrecognised names map to UNKNOWN only when the Jackson default-value feature is enabled
         * on the mapper.
         */
        @JsonEnumDefaultValue UNKNOWN
            (-1),
        NORMAL
            (0),
        AUTO_TASK
            (1);

        /**
         * Written only by the constructor.
         */
        private int id;

        /**
         * Ids sit one below the ordinal: NORMAL has ordinal 1 and id 0.
         */
        AgentActionType(int id) {
            this.id = id;
        }

        /**
         * Returns the declared id; AUTO_TASK gives 1 while its ordinal is 2.
         */
        public int getId() {
            return id;
        }
    }

    /**
     * client端的设备列表状态
     */
    public static class DeviceActionState {

        /**
         * Optional, unlike device_id and support_ddf, which are required plain references.
         */
        private Optional<String> device_model = (Optional<String>) Optional.EMPTY;

        /**
         * Wraps the model string and returns this.
         */
        public DeviceActionState setDeviceModel(String device_model) {
            this.device_model = Optional.ofNullable(device_model);
            return this;
        }

        /**
         * Get device_model
         *
         * @return device_model
         */
        public Optional<String> getDeviceModel() {
            return device_model;
        }

        /**
         * Starts empty, so an unset flag differs from an explicit false.
         */
        private Optional<Boolean> has_bind_rear_panel = (Optional<Boolean>) Optional.EMPTY;

        /**
         * setHasBindRearPanel(true) resolves here, since the primitive match needs no boxing.
         */
        @Deprecated
        public DeviceActionState setHasBindRearPanel(boolean has_bind_rear_panel) {
            this.has_bind_rear_panel = Optional.ofNullable(has_bind_rear_panel);
            return this;
        }

        /**
         * Boxed overload for a Boolean object or variable.
         */
        public DeviceActionState setHasBindRearPanel(Boolean has_bind_rear_panel) {
            this.has_bind_rear_panel = Optional.ofNullable(has_bind_rear_panel);
            return this;
        }

        /**
         * Get has_bind_rear_panel
         *
         * @return has_bind_rear_panel
         */
        public Optional<Boolean> isHasBindRearPanel() {
            // Returns the holder rather than a boolean.
            return has_bind_rear_panel;
        }

        /**
         * Optional URN kept apart from the required device_id; neither is derived from the other.
         */
        private Optional<String> device_urn = (Optional<String>) Optional.EMPTY;

        /**
         * Stores the string without checks.
         */
        public DeviceActionState setDeviceUrn(String device_urn) {
            this.device_urn = Optional.ofNullable(device_urn);
            return this;
        }

        /**
         * Get device_urn
         *
         * @return device_urn
         */
        public Optional<String> getDeviceUrn() {
            return device_urn;
        }

        /**
         * Required identifier; null after the no-argument constructor until set.
         */
        @Required
        private String device_id;

        /**
         * Overwrites the id and returns this for chaining.
         */
        @Required
        public DeviceActionState setDeviceId(String device_id) {
            this.device_id = device_id;
            return this;
        }

        /**
         * Get device_id
         *
         * @return device_id
         */
        @Required
        public String getDeviceId() {
            return device_id;
        }

        /**
         * Per-device list, separate from the support_ddf on ActionState itself.
         */
        @Required
        private List<Long> support_ddf;

        /**
         * Keeps the caller's list reference.
         */
        @Required
        public DeviceActionState setSupportDdf(List<Long> support_ddf) {
            this.support_ddf = support_ddf;
            return this;
        }

        /**
         * Get support_ddf
         *
         * @return support_ddf
         */
        @Required
        public List<Long> getSupportDdf() {
            // Returns the list or null if never set.
            return support_ddf;
        }

        /**
         * Leaves both required fields null and the optional fields empty.
         */
        public DeviceActionState() {
        }

        /**
         * Constructs DeviceActionState with initial value.
         *
         * @param device_id
         * @param support_ddf
         */
        public DeviceActionState(String device_id, List<Long> support_ddf) {
            // Fills both required fields; the three optional fields keep their EMPTY initialisers.
            this.device_id = device_id;
            this.support_ddf = support_ddf;
        }
    }

    /**
     * Type of the Action.bussiness_type field; like the other enums here it pairs each constant
     * with an int id.
     */
    public enum BussinessType {
        /**
         * Fallback constant for unrecognised names when the Jackson default-value feature is on.
         */
        @JsonEnumDefaultValue UNKNOWN
            (-1),
        MEDIAEDITOR_PHOTO
            (0);

        /**
         * Set only in the constructor.
         */
        private int id;

        /**
         * MEDIAEDITOR_PHOTO gets id 0 though its ordinal is 1.
         */
        BussinessType(int id) {
            this.id = id;
        }

        /**
         * Returns the declared id, which for every constant is one below ordinal().
         */
        public int getId() {
            return id;
        }
    }


}
