/*
 * Builds an action name either from its parts or by parsing the intent-name text, and writes it
 * back out in the same form. The category and sub-category getters read only the first pair.
 */
package action;

import com.xiaomi.common.Optional;

import java.util.ArrayList;
import java.util.List;

import common.NamedValue;

/**
 * The name of an intention action: the action's class name and its entities, each under its field
 * name, in order. The intent name writes it out as "Action(field:Entity.type,...)"; the object
 * entity, always first, gives the category (its name) and the sub-category (its type, or general).
 */
public class ActionName {
    private final String name;
    private final List<NamedValue<String, EntityName>> entityNames;

    private ActionName(String name, List<NamedValue<String, EntityName>> entityNames) {
        this.name = name;
        this.entityNames = entityNames;
    }

    public static ActionName newInstance(String name, List<NamedValue<String, EntityName>> entityNames) {
        return new ActionName(name, entityNames);
    }

    /**
     * Reads an intent name as intentName() writes it.
     */
    public static ActionName newInstance(String intentName) {
        // The action's name is the text before the first '('; the text must also end in ')'.
        int open = intentName.indexOf('(');
        if (open < 0 || !intentName.endsWith(")")) {
            throw new IllegalArgumentException("Not an action name: " + intentName);
        }
        List<NamedValue<String, EntityName>> entityNames = new ArrayList<>();
        // Reading "Send(object:Message.sms,to:Contact)" gives the entries "object:Message.sms" and
        // "to:Contact". An empty "()" gives one empty entry with no colon, and that entry is
        // rejected.
        for (String entry : intentName.substring(open + 1, intentName.length() - 1).split(",")) {
            int colon = entry.indexOf(':');
            if (colon < 0) {
                throw new IllegalArgumentException("Not an action name: " + intentName);
            }
            String entity = entry.substring(colon + 1).trim();
            int dot = entity.indexOf('.');
            // The entity is split at its first dot, so "Message.sms" becomes the name Message with
            // the type sms, and "Contact" has no type.
            EntityName entityName = dot < 0 ? new EntityName(entity, Optional.<String>empty())
                    : new EntityName(entity.substring(0, dot), Optional.of(entity.substring(dot + 1)));
            // NamedValue takes the value first and the field name second, which matches the .value
            // and .name reads in intentName.
            entityNames.add(new NamedValue<>(entityName, entry.substring(0, colon).trim()));
        }
        return new ActionName(intentName.substring(0, open).trim(), entityNames);
    }

    public String getName() {
        return name;
    }

    public List<NamedValue<String, EntityName>> getEntityNames() {
        return entityNames;
    }

    public String intentName() {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < entityNames.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // EntityName.toString puts the dot back, so the output mirrors what the parser reads,
            // but spaces trimmed on reading are not restored.
            sb.append(entityNames.get(i).name).append(':').append(entityNames.get(i).value);
        }
        return sb.append(')').toString();
    }

    /**
     * Fails with an IndexOutOfBoundsException when there are no entities.
     */
    public String getCategory() {
        return entityNames.get(0).value.getName();
    }

    public String getSubCategory() {
        Optional<String> entityType = entityNames.get(0).value.getEntityType();
        return entityType.isPresent() ? entityType.get() : "general";
    }

    @Override
    public String toString() {
        return intentName();
    }
}
