/*
 * A fluent query builder over a ContentResolver: a connect method creates the instance, the with
 * methods fill its fields, and one terminal call (query, queryFirst, queryCount, insert, update or
 * delete) hands them to the resolver. query reads each cursor row into a ResultRow of boxed
 * values, typed column by column from mTypes, and collects the rows in a Result. Every terminal
 * call needs a URI first, and insert and update also need ContentValues. Fields persist between
 * calls, so reusing an instance carries over its selection, arguments, limit and count flag.
 */
package com.miui.todo.feature.remind.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * 提供了更便捷的方法操作 URI 的查询结果.
 *
 * <p>这个类设计的目的只为了更便捷的查询单个字段, 不能很好的处理 URI 关联查询的结果.
 */

public class SimpleProvider {

  private ContentResolver mResolver;
  private StringBuilder mSelectionBuilder;
  private Uri mUri;
  private String[] mProjections;
  private Class[] mTypes;
  private String[] mSelectionArgs;
  private String mOrder;
  /**
   * -1 means no cap: query stops only when the row count equals this value, and that count is at
   * least 1 once a row is added.
   */
  private int mLimit = -1;
  /**
   * Once queryCount sets this, it stays true, so any later query on the same instance returns only
   * a count and no rows.
   */
  private boolean mQueryCount;
  private ContentValues mValues;

  private SimpleProvider() {}

  public static SimpleProvider connect(Context context) {
    SimpleProvider provider = new SimpleProvider();
    provider.mResolver = context.getContentResolver();
    return provider;
  }

  public static SimpleProvider connect(ContentResolver resolver) {
    SimpleProvider provider = new SimpleProvider();
    provider.mResolver = resolver;
    return provider;
  }

  public SimpleProvider withUri(Uri uri) {
    this.mUri = uri;
    return this;
  }

  public SimpleProvider withProjection(String... projections) {
    this.mProjections = projections;
    return this;
  }

  public SimpleProvider withType(Class... types) {
    this.mTypes = types;
    return this;
  }

  /**
   * The first clause is stored as given and each later clause is wrapped and joined with AND, e.g.
   * withSelection("a=?") then withSelection("b=? OR c=?") yields "a=? AND (b=? OR c=?)".
   */
  public SimpleProvider withSelection(String selection) {
    if (mSelectionBuilder == null) {
      mSelectionBuilder = new StringBuilder();
      mSelectionBuilder.append(selection);
    } else {
      mSelectionBuilder.append(" AND (").append(selection).append(")");
    }
    return this;
  }

  /**
   * Each argument becomes its String.valueOf form, so 5 becomes "5" and null becomes "null".
   * Calling this again replaces the earlier arguments rather than adding to them.
   */
  public SimpleProvider withArgs(Object... args) {
    final int count = args.length;
    mSelectionArgs = new String[count];
    for (int i = 0; i < count; i++) {
      mSelectionArgs[i] = String.valueOf(args[i]);
    }
    return this;
  }
  public SimpleProvider withArgs(String... selectionArgs) {
    mSelectionArgs = selectionArgs;
    return this;
  }

  public SimpleProvider withOrder(String order) {
    mOrder = order;
    return this;
  }

  public SimpleProvider withLimit(int limit) {
    mLimit = limit;
    return this;
  }

  public SimpleProvider withValues(ContentValues values) {
    mValues = values;
    return this;
  }

  /**
   * Sets mLimit to 1 on the instance itself, so later queries on the same builder are capped at
   * one row too.
   */
  public Result queryFirst() {
    return withLimit(1).query();
  }

  /**
   * The count comes from cursor.getCount() without reading any row, so the returned Result has no
   * rows and isEmpty() is true.
   */
  public int queryCount() {
    mQueryCount = true;
    Result query = query();
    return query.mCount;
  }

  public Result query() {
    Cursor cursor = null;
    checkUri(mUri);
    String selection = getSelection(mSelectionBuilder);
    Result result = Result.create();
    try {
      // The resolver can return null here; the method then returns an empty Result with a count of
      // 0.
      cursor = mResolver.query(mUri, mProjections, selection, mSelectionArgs, mOrder);
      if (cursor != null) {
        if (mQueryCount) {
          result.mCount = cursor.getCount();
        } else {
          // Reading rows needs a projection, because its length sets how many values each row
          // holds and value i comes from column i.
          final int projectionCount = mProjections.length;
          // Types given through withType are used as they are and must line up with the projection
          // by index.
          ensureTypes(projectionCount);
          while (cursor.moveToNext()) {
            Object[] items = new Object[projectionCount];
            for (int i = 0; i < projectionCount; i++) {
              items[i] = getCursorValue(cursor, i, mTypes[i]);
            }
            result.addRow(ResultRow.create(items));
            // addRow raises mCount, so with a limit of 1 the loop stops right after the first row.
            if (result.mCount == mLimit) {
              break;
            }
          }
        }
      }
    } finally {
      // The cursor is closed in finally so it is released even if reading a value throws.
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  public Uri insert() {
    checkUri(mUri);
    checkValues(mValues);
    return mResolver.insert(mUri, mValues);
  }

  public int update() {
    checkUri(mUri);
    checkValues(mValues);
    String selection = getSelection(mSelectionBuilder);
    return mResolver.update(mUri, mValues, selection, mSelectionArgs);
  }

  public int delete() {
    checkUri(mUri);
    String selection = getSelection(mSelectionBuilder);
    return mResolver.delete(mUri, selection, mSelectionArgs);
  }

  /**
   * Fills the types only when none were set; the String defaults then stay on the instance for
   * later queries.
   */
  private void ensureTypes(int projectionCount) {
    if (mTypes == null) {
      mTypes = new Class[projectionCount];
      for (int i = 0; i < projectionCount; i++) {
        mTypes[i] = String.class;
      }
    }
  }

  private static void checkUri(Uri uri) {
    if (uri == null) {
      throw new IllegalArgumentException("Uri must be specified!");
    }
  }

  private static String getSelection(StringBuilder selectionBuilder) {
    return selectionBuilder == null ? null : selectionBuilder.toString();
  }

  private static void checkValues(ContentValues values) {
    if (values == null) {
      throw new IllegalArgumentException("ContentValues must be specified!");
    }
  }

  /**
   * Only the five boxed numeric classes match by identity. Anything else, including String.class,
   * null or a primitive such as int.class, is read with getString.
   */
  private static Object getCursorValue(Cursor cursor, int columnIndex, Class type) {
    Object value;
    if (Short.class == type) {
      value = cursor.getShort(columnIndex);
    } else if (Integer.class == type) {
      value = cursor.getInt(columnIndex);
    } else if (Long.class == type) {
      value = cursor.getLong(columnIndex);
    } else if (Float.class == type) {
      value = cursor.getFloat(columnIndex);
    } else if (Double.class == type) {
      value = cursor.getDouble(columnIndex);
    } else {
      value = cursor.getString(columnIndex);
    }
    return value;
  }

  /**
   * Builds an IN fragment to append to selection text, e.g. ["a", "b'c"] with String.class gives "
   * IN ('a','b''c')", and 1, 2 with Integer.class gives " IN (1,2)". An empty iterator gives " IN
   * ()".
   */
  public static <T> String getSelectionInString(Iterator<T> iterator,
      Class type) {
    StringBuilder builder = new StringBuilder();
    while (iterator.hasNext()) {
      T next = iterator.next();
      if (builder.length() > 0) {
        builder.append(",");
      }
      if (String.class == type) {
        // Escape single quotes so the value stays a single SQL literal
        builder.append("'").append(String.valueOf(next).replace("'", "''")).append("'");
      } else {
        builder.append(next);
      }
    }
    return " IN (" + builder.toString() + ")";
  }

  /**
   * mCount counts the rows added through addRow, but after queryCount it holds the cursor count
   * and the row list stays empty.
   */
  public static class Result implements Iterable<ResultRow> {
    private ArrayList<ResultRow> mRows;
    private int mCount;

    private Result() {
    }

    public static Result create() {
      Result result = new Result();
      result.mRows = new ArrayList<>(0);
      return result;
    }

    public void addRow(ResultRow row) {
      mRows.add(row);
      mCount++;
    }

    public boolean isEmpty() {
      return mRows == null || mRows.isEmpty();
    }

    public ResultRow getRow(int index) {
      return mRows.get(index);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty result, so check isEmpty() first.
     */
    public ResultRow getRow() {
      return getRow(0);
    }

    public int size() {
      return mRows.size();
    }

    @Override
    public Iterator<ResultRow> iterator() {
      return mRows.iterator();
    }
  }

  /**
   * Each getter casts the stored value, so it has to match the class used for that column at query
   * time; calling getItemAsLong on a column read as Integer.class throws ClassCastException.
   */
  public static class ResultRow {
    private Object[] mItems;

    private ResultRow(Object[] items) {
      mItems = items;
    }

    public static ResultRow create(Object[] items) {
      return new ResultRow(items);
    }

    public String getItem(int index) {
      return (String) mItems[index];
    }

    public Short getItemAsShort(int index) {
      return (Short) mItems[index];
    }

    public Integer getItemAsInt(int index) {
      return (Integer) mItems[index];
    }

    public Long getItemAsLong(int index) {
      return (Long) mItems[index];
    }

    public Float getItemAsFloat(int index) {
      return (Float) mItems[index];
    }

    public Double getItemAsDouble(int index) {
      return (Double) mItems[index];
    }

    public String getItem() {
      return getItem(0);
    }

    public Short getItemAsShort() {
      return getItemAsShort(0);
    }

    public Integer getItemAsInt() {
      return getItemAsInt(0);
    }

    public Long getItemAsLong() {
      return getItemAsLong(0);
    }

    public Float getItemAsFloat() {
      return getItemAsFloat(0);
    }

    public Double getItemAsDouble() {
      return getItemAsDouble(0);
    }
  }
}
