package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * Intent whose entity_type selects one of the nested marker classes below; the optional entity
 * slot travels alongside it.
 */
public class CustomerService<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Starts as EMPTY, so write leaves out the "entity" key until setEntity is called or read
   * supplies one.
   */
  private OptionalValue<Slot<String>> entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  @Required
  private T entity_type;

  public CustomerService() {
  }

  public static CustomerService read(k_2 node,
          OptionalValue<String> cintentPackageName) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    // The entity type is resolved first, under the "CustomerService" name. The returned object
    // therefore carries it before any optional slot is added.
    CustomerService value = new CustomerService(IntentUtils.readEntityType(node, "CustomerService", cintentPackageName));
    // When this guard fails, entity keeps the EMPTY default rather than holding a null slot.
    if (node.w("entity")) {
      value.setEntity(IntentUtils.readSlot(node.u("entity"), String.class));
    }
    return value;
  }

  public static k_2 write(
          CustomerService data) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    // The cast throws ClassCastException if writeEntityType returns anything other than an r_2.
    // Optional keys are then added to that same object.
    r_2 obj = (r_2) IntentUtils.writeEntityType(data.entity_type);
    if (data.entity.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.entity.get()), "entity");
    }
    return obj;
  }

  @Override
  public T entityValue() {
    return  entity_type;
  }

  public OptionalValue<Slot<String>> getEntity() {
    return entity;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public CustomerService setEntity(Slot<String> entity) {
    this.entity = OptionalValue.of(entity);
    return this;
  }

  @Required
  public CustomerService setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public CustomerService(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Marker type with no fields. read ignores the node and write returns an empty object, so only
   * the class itself carries meaning. Every nested type below follows this pattern.
   */
  public static class wuhanUniversity implements EntityType {

    public wuhanUniversity() {
    }

    public static wuhanUniversity read(k_2 node) {
        wuhanUniversity value = new wuhanUniversity();
      return value;
    }

    public static r_2 write(wuhanUniversity data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class virtualItems implements EntityType {

    public virtualItems() {
    }

    public static virtualItems read(k_2 node) {
        virtualItems value = new virtualItems();
      return value;
    }

    public static r_2 write(virtualItems data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class upKeep implements EntityType {

    public upKeep() {
    }

    public static upKeep read(k_2 node) {
        upKeep value = new upKeep();
      return value;
    }

    public static r_2 write(upKeep data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class specificDevice implements EntityType {

    public specificDevice() {
    }

    public static specificDevice read(k_2 node) {
        specificDevice value = new specificDevice();
      return value;
    }

    public static r_2 write(specificDevice data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class policy implements EntityType {

    public policy() {
    }

    public static policy read(k_2 node) {
        policy value = new policy();
      return value;
    }

    public static r_2 write(policy data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class Miui implements EntityType {

    public Miui() {
    }

    public static Miui read(k_2 node) {
        Miui value = new Miui();
      return value;
    }

    public static r_2 write(Miui data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class instruction implements EntityType {

    public instruction() {
    }

    public static instruction read(k_2 node) {
        instruction value = new instruction();
      return value;
    }

    public static r_2 write(instruction data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class faultSolution implements EntityType {

    public faultSolution() {
    }

    public static faultSolution read(k_2 node) {
        faultSolution value = new faultSolution();
      return value;
    }

    public static r_2 write(faultSolution data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class comparison implements EntityType {

    public comparison() {
    }

    public static comparison read(k_2 node) {
        comparison value = new comparison();
      return value;
    }

    public static r_2 write(comparison data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class chehejiaUsage implements EntityType {

    public chehejiaUsage() {
    }

    public static chehejiaUsage read(k_2 node) {
        chehejiaUsage value = new chehejiaUsage();
      return value;
    }

    public static r_2 write(chehejiaUsage data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }
}
