/*
 * Fills an object's public fields from a Properties table by reflection. fill walks getFields,
 * which includes inherited public fields, and skips fields without a FieldName annotation. For the
 * rest it looks up the annotation's key and passes the string to setValue, which parses it by the
 * field's type. A failure on one field is logged and the loop moves to the next, so an object can
 * end up partly filled.
 */
package com.xiaomi.utils.conf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUtils {

  private static final Logger LOG = LoggerFactory
      .getLogger(ConfigUtils.class);

  public static void fill(Object object, Properties props) {
    Validate.notNull(object, "null object");
    Validate.notNull(props, "null props");

    for (Field field : object.getClass().getFields()) {
      FieldName fName = field.getAnnotation(FieldName.class);
      if (fName == null) {
        LOG.info("skip field {}", field);
        continue;
      }

      String key = fName.value();
      try {
        // A missing key gives null: numeric and char fields then throw and the catch skips them,
        // booleans become false, and Strings become null.
        setValue(field, object, props.getProperty(key));
      } catch (Exception e) {
        LOG.error("set value failed.", e);
      }
    }
  }

  private static void setValue(Field field, Object object, String value)
      throws Exception {
    LOG.info("setting value {} => {}", field.getName(), value);

    if (!field.isAccessible()) {
      field.setAccessible(true);
    }
    if (Modifier.isFinal(field.getModifiers())) {
      Field modifiersField = Field.class.getDeclaredField("modifiers");
      modifiersField.setAccessible(true);
      modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
    }

    Class<?> type = field.getType();
    if (type == int.class) {
      field.setInt(object, Integer.parseInt(value));
    } else if (type == long.class) {
      field.setLong(object, Long.parseLong(value));
    } else if (type == short.class) {
      field.setShort(object, Short.parseShort(value));
    } else if (type == byte.class) {
      field.setByte(object, Byte.parseByte(value));
    } else if (type == char.class) {
      field.setChar(object, value.charAt(0));
    } else if (type == boolean.class) {
      field.setBoolean(object, Boolean.parseBoolean(value));
    } else if (type == String.class) {
      field.set(object, value);
    } else if (type == float.class) {
      field.setFloat(object, Float.parseFloat(value));
    } else if (type == double.class) {
      field.setDouble(object, Double.parseDouble(value));
    } else {
      // Any other type, boxed ones such as Integer included, is rejected here and fill logs it.
      throw new IllegalArgumentException("unsuppport field type " + field);
    }
  }

}
