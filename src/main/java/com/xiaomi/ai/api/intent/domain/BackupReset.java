package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

/**
 * Intent with no slots. Its whole content is the entity type, such as setting or factoryReset
 * below.
 */
public class BackupReset<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Required
	private T entity_type;

	public BackupReset() {
	}

	@Override
	public T entityValue() {
		return entity_type;
	}

	public static BackupReset read(
			g6.k_2 jsonNodes, OptionalValue<String> intentionEntityName)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// Only the entity type is read, given the literal "BackupReset" together with
		// intentionEntityName.
		BackupReset entity = new BackupReset(
				com.xiaomi.ai.api.intent.IntentUtils.readEntityType(jsonNodes,
						"BackupReset", intentionEntityName));

		return entity;
	}

	public static k_2 write(
			BackupReset entity) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		s6.r_2 objectNode =
				(s6.r_2) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(
						entity.entity_type);

		return objectNode;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	@Required
	public BackupReset setEntityType(T entity_type) {
		this.entity_type = entity_type;
		return this;
	}

	public BackupReset(
			T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * Entity type with no fields. read ignores jsonNodes and write always returns an empty node.
	 */
	public static class setting implements EntityType {

		public static setting read(
				g6.k_2 jsonNodes) {
			setting entityType = new setting();

			return entityType;
		}

		public static s6.r_2 write(
				setting entityType) {
			s6.r_2 objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.k();

			return objectNode;

		}

	}

	/**
	 * Same shape as setting: no fields, and an empty node on write.
	 */
	public static class factoryReset implements EntityType {

		public static factoryReset read(
				g6.k_2 jsonNodes) {
			factoryReset entityType = new factoryReset();

			return entityType;
		}

		public static s6.r_2 write(
				factoryReset entityType) {
			s6.r_2 objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.k();

			return objectNode;

		}

	}


}
