package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.OptionalValue;

/**
 * Intent with no slots at all. read ignores its input and write always returns an empty node.
 */
public class Baike<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Override
	public T entityValue() {
		// Builds a new general per call, and the cast to T is unchecked.
		return (T) new general();
	}

	public static Baike read(
			g6.k_2 jsonNodes, OptionalValue<String> intentionEntityName) {
		Baike entity = new Baike();

		return entity;
	}

	public static k_2 write(
			Baike entity) {
		s6.r_2 objectNode =
				com.xiaomi.ai.api.intent.IntentUtils.objectMapper.k();

		return objectNode;
	}


}
