/*
 * Two operation modes, writing and selection editing, each with an int code readable through value
 * or getValue.
 */
package com.galnolia.singlepage.sdk.param;

/**
 * 操作模式
 */
public enum OperatedModeType {
  /**
   * 书写模式，拖动时对应画布平移
   */
  WRITE_MODE(0),
  /**
   * 选择模式，拖动时对应不能移动
   */
  SELECT_EDIT_MODE(1),


  ;

  public int value;
  OperatedModeType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
