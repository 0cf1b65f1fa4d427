/*
 * Defines the Memo payloads as static nested beans: instruction payloads for starting a multi-turn
 * exchange and for the outcome of creating or deleting a memo, and event payloads for multi-turn
 * start and finish, a more request and a delete request. Classes with fields have a no-arg
 * constructor, getters, setters that return this for chaining, and a constructor taking the
 * required fields. The memo id is stored in a snake_case field but read and written through
 * getMemoId and setMemoId. No state is shared between the classes.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import com.xiaomi.common.Optional;

/**
 * The outer class has no members of its own; it only groups the nested payload types.
 */
public class Memo {

  /**
   * 开始一次多轮
   */
  @NamespaceName(name = "StartMultipleTurn", namespace = "Memo")
  public static class StartMultipleTurn implements InstructionPayload {

    /**
     * Carries no data, so one instance looks the same as any other.
     */
    public StartMultipleTurn() {
    }
  }

  /**
   * 多轮已开始
   */
  @NamespaceName(name = "MultipleTurnStarted", namespace = "Memo")
  public static class MultipleTurnStarted implements EventPayload {

    public MultipleTurnStarted() {
    }
  }

  /**
   * 结束一次多轮
   */
  @NamespaceName(name = "MultipleTurnFinished", namespace = "Memo")
  public static class MultipleTurnFinished implements EventPayload {

    /**
     * Both fields stay null after the no-arg constructor until their setters or the two-argument
     * constructor fill them.
     */
    @Required
    private String content;
    @Required
    private String memo_id;

    public MultipleTurnFinished() {
    }

    @Required
    public String getContent() {
      return this.content;
    }

    @Required
    public String getMemoId() {
      return this.memo_id;
    }

    /**
     * Returning this lets calls chain, as in new
     * MultipleTurnFinished().setContent(c).setMemoId(id).
     */
    @Required
    public MultipleTurnFinished setContent(String content) {
      this.content = content;
      return this;
    }

    @Required
    public MultipleTurnFinished setMemoId(String memoId) {
      this.memo_id = memoId;
      return this;
    }

    /**
     * Both arguments are Strings, so swapping content and memo id still compiles.
     */
    public MultipleTurnFinished(String content, String memo_id) {
      this.content = content;
      this.memo_id = memo_id;
    }
  }

  /**
   * 获取更多
   */
  @NamespaceName(name = "GetMore", namespace = "Memo")
  public static class GetMore implements EventPayload {

    /**
     * Starts as the shared empty value, so getSize returns an empty Optional, not null, until
     * a setter runs.
     */
    private Optional<Integer> size = (Optional<Integer>) Optional.EMPTY;
    /**
     * Unlike size, cursor has no default and stays null until setCursor or the one-argument
     * constructor sets it.
     */
    @Required
    private String cursor;

    public GetMore() {
    }

    @Required
    public String getCursor() {
      return this.cursor;
    }

    public Optional<Integer> getSize() {
      return this.size;
    }

    @Required
    public GetMore setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    /**
     * An int argument such as setSize(20) binds to this deprecated overload, because Java prefers
     * an exact primitive match over boxing; it wraps the value the same way as the Integer
     * overload.
     */
    @Deprecated
    public GetMore setSize(int size) {
      this.size = Optional.of(size);
      return this;
    }

    /**
     * Chosen when the caller passes an Integer object rather than a primitive int.
     */
    public GetMore setSize(Integer size) {
      this.size = Optional.of(size);
      return this;
    }

    public GetMore(String cursor) {
      this.cursor = cursor;
    }
  }

  /**
   * 返回删除记忆的结果。
   */
  @NamespaceName(name = "DeleteResponse", namespace = "Memo")
  public static class DeleteResponse implements InstructionPayload {

    /**
     * result is a primitive, so a new instance reports false before setResult runs, while memo_id
     * starts as null.
     */
    @Required
    private boolean result;
    @Required
    private String memo_id;

    public DeleteResponse() {
    }

    @Required
    public String getMemoId() {
      return this.memo_id;
    }

    @Required
    public boolean isResult() {
      return this.result;
    }

    @Required
    public DeleteResponse setMemoId(String memoId) {
      this.memo_id = memoId;
      return this;
    }

    @Required
    public DeleteResponse setResult(boolean result) {
      this.result = result;
      return this;
    }

    /**
     * Takes result before memo id.
     */
    public DeleteResponse(boolean result, String memo_id) {
      this.result = result;
      this.memo_id = memo_id;
    }
  }

  /**
   * 删除一个记忆
   */
  @NamespaceName(name = "Delete", namespace = "Memo")
  public static class Delete implements EventPayload {

    @Required
    private String memo_id;

    public Delete() {
    }

    @Required
    public String getMemoId() {
      return this.memo_id;
    }

    @Required
    public Delete setMemoId(String memoId) {
      this.memo_id = memoId;
      return this;
    }

    /**
     * Delete carries only the id of the memo to remove.
     */
    public Delete(String memo_id) {
      this.memo_id = memo_id;
    }
  }

  /**
   * 返回创建记忆的结果。
   */
  @NamespaceName(name = "CreateResponse", namespace = "Memo")
  public static class CreateResponse implements InstructionPayload {

    /**
     * Same shape as DeleteResponse: a primitive result that defaults to false and a memo id that
     * defaults to null.
     */
    @Required
    private boolean result;
    @Required
    private String memo_id;

    public CreateResponse() {
    }

    @Required
    public String getMemoId() {
      return this.memo_id;
    }

    @Required
    public boolean isResult() {
      return this.result;
    }

    @Required
    public CreateResponse setMemoId(String memoId) {
      this.memo_id = memoId;
      return this;
    }

    @Required
    public CreateResponse setResult(boolean result) {
      this.result = result;
      return this;
    }

    public CreateResponse(boolean result, String memo_id) {
      this.result = result;
      this.memo_id = memo_id;
    }
  }
}
