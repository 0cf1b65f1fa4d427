/*
 * Empty base type for NoteLoadDataEntity that adds no state or behavior.
 */
package com.miui.common.base;

public class RxBaseObject {
}
