/*
 * Lists selection modes, each with an id and a wire name equal to its constant name. find, and
 * read through it, maps a name back to a constant, and write returns getName.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum SelectType {
    @JsonEnumDefaultValue
    Once(1, "Once"), /**
     * 单次选择(Choose once)
     **/
    Always(2, "Always"), /**
     * 保持选择(Keep choosing)
     **/
    Index(3, "Index"), 
    All(4, "All"), 
    ;
    private int id;
    private String name;

    SelectType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId(){ return this.id;}
    public String getName(){ return this.name;}

    public static SelectType find(String name) {
        for (SelectType my_enum : SelectType.values()) {
            if (my_enum.name.equals(name)) {
                return my_enum;
            }
        }

        // A null or unmatched name, e.g. "once" in lower case, gives Once, the first constant and
        // the @JsonEnumDefaultValue one.
        return values().length > 0 ? values()[0] : null;
    }
    public static SelectType read(String name) {
        return find(name);
    }
    public static String write(SelectType value) {
        return value.getName();
    }
}
