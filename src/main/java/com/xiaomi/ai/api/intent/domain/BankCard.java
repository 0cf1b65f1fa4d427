package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.OptionalValue;

/**
 * Intent without slots or a stored entity type. read ignores both arguments and write always
 * returns an empty node.
 */
public class BankCard<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Override
	public T entityValue() {
		// Builds a new general per call. The cast to T is unchecked, so T should be general.
		return (T) new general();
	}

	public static BankCard read(
			g6.k_2 jsonNodes, OptionalValue<String> intentionEntityName) {
		BankCard entity = new BankCard();

		return entity;
	}

	public static k_2 write(
			BankCard entity) {
		s6.r_2 objectNode =
				com.xiaomi.ai.api.intent.IntentUtils.objectMapper.k();

		return objectNode;
	}


}
