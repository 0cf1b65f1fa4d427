package action;

import com.xiaomi.common.Optional;

/**
 * The name of an intention entity: its class's simple name, and its entity type's simple name
 * unless that type is general.
 */
public class EntityName {
    private final String name;
    private final Optional<String> entityType;

    public EntityName(String name, Optional<String> entityType) {
        this.name = name;
        this.entityType = entityType;
    }

    public String getName() {
        return name;
    }

    public Optional<String> getEntityType() {
        return entityType;
    }

    @Override
    public String toString() {
        return entityType.isPresent() ? name + "." + entityType.get() : name;
    }
}
