/*
 * Builds a fixed catalog that pairs each schema key (category, name, version) with the
 * AppFunctionMetadata describing that function's parameters and return type, and exposes it only
 * through the schemaFunctionMap property at the end. Each function gets three or four private vals
 * in a row: its key, an optional single parameter, the parameter list, and the metadata that reads
 * that list. Class-body initializers run top to bottom, so every block must stay above the map,
 * which reads all keys and metadata vals. Nothing is reassigned after construction, and each
 * instance builds its own set of these objects.
 */
package com.google.android.appfunctions.schema.agent.internal

import com.google.android.appfunctions.AppFunctionDataTypeMetadata
import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.AppFunctionParameterMetadata
import com.google.android.appfunctions.schema.agent.internal.SchemaFunctionInventory.SchemaFunctionKey

/**
 * Holds 118 entries across 16 key categories, all at version 1, all enabled by default, all with
 * non-nullable types and the same packageName. Each function qualifiedName is the schema package
 * plus '#' plus the key's name, e.g. category browser and name showSite give
 * ...v1.browser#showSite. The nearby_sharing category is the only one whose key text differs from
 * its package segment, which is nearbysharing. Every parameter's qualifiedName equals its name,
 * and every data type name is the function name plus #PARAMETER_TYPE or #RETURN_TYPE.
 */
internal class SchemaFunctionInventory_Impl : SchemaFunctionInventory {

  /**
   * Key for browser/showSite at version 1; the map at the end finds SHOWSITE only through this
   * key, so changing any of its three fields changes how callers must look the function up.
   */
  private val SHOWSITE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "showSite",
    version = 1,
  )

  /**
   * The only showSite argument, a category 3 type whose component is ShowSiteParams. In this file
   * every category 3 type names a componentQualifiedName and every other category leaves it null,
   * so keep the two fields in step when editing.
   */
  private val SHOWSITE_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#showSite#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.ShowSiteParams",
    ),
    description = "SHOWSITE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "showSiteParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "showSiteParams",
  )

  /**
   * Wraps the single parameter in a List, which keeps insertion order; a second argument would
   * need its own PARAMETER_2 val declared above this line and appended after PARAMETER_1.
   */
  private val SHOWSITE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWSITE_PARAMETER_1)

  /**
   * Metadata for showSite. Its return type is category 9, single, with no component, and its name
   * is the function qualifiedName plus #RETURN_TYPE. It reads SHOWSITE_PARAMETERS, so that val
   * must stay declared above this one or it would be read before being assigned.
   */
  private val SHOWSITE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#showSite#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWSITE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWSITE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#showSite",
  )

  /**
   * Key for browser/showBookmark; its name matches the text after '#' in SHOWBOOKMARK's
   * qualifiedName, the pairing every block in this file keeps between key and metadata.
   */
  private val SHOWBOOKMARK_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "showBookmark",
    version = 1,
  )

  /**
   * A single bookmarkId of category 8, not repeated, with no component; compare deleteBookmarks
   * below, whose bookmarkIds parameter has the same category but is repeated.
   */
  private val SHOWBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#showBookmark#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWBOOKMARK_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "bookmarkId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "bookmarkId",
  )

  /**
   * One-element list, so showBookmark is described as taking exactly this argument and no other.
   */
  private val SHOWBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWBOOKMARK_PARAMETER_1)

  /**
   * Returns category 9, single and without a component, the same return shape as showSite; only
   * the names and the parameter list tell the two apart.
   */
  private val SHOWBOOKMARK: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#showBookmark#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWBOOKMARK_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWBOOKMARK_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#showBookmark",
  )

  /**
   * Key for browser/getHistories. The key holds no parameter or return information, so two
   * functions that differ only in arguments would still need distinct names here.
   */
  private val GETHISTORIES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "getHistories",
    version = 1,
  )

  /**
   * One GetHistoriesParams value of category 3; isRepeated false means a single params object
   * rather than a list of them.
   */
  private val GETHISTORIES_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#getHistories#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.GetHistoriesParams",
    ),
    description = "GETHISTORIES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "getHistoriesParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "getHistoriesParams",
  )

  /**
   * Holds GETHISTORIES_PARAMETER_1 alone; an empty list here would describe a function with no
   * arguments, as the stopwatch entries further down do.
   */
  private val GETHISTORIES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETHISTORIES_PARAMETER_1)

  /**
   * Returns a repeated category 3 type whose component is Uri from the shared v1.types package,
   * not from browser; getFileContentUris, getMediaItemContentUris and getVideoContentUris return
   * the same repeated Uri shape.
   */
  private val GETHISTORIES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#getHistories#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.types.Uri",
    ),
    description = "GETHISTORIES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETHISTORIES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#getHistories",
  )

  /**
   * Key for browser/findBookmarks. Every key here is version 1, so a later version of this
   * function would need a second key with the same category and name and its own line in the map.
   */
  private val FINDBOOKMARKS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "findBookmarks",
    version = 1,
  )

  /**
   * A single FindBookmarksParams argument of category 3; its component lives in the browser
   * package, the same prefix as this function's own qualifiedName.
   */
  private val FINDBOOKMARKS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#findBookmarks#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams",
    ),
    description = "FINDBOOKMARKS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findBookmarksParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findBookmarksParams",
  )

  /**
   * Exactly one parameter; the List keeps it at index 0.
   */
  private val FINDBOOKMARKS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDBOOKMARKS_PARAMETER_1)

  /**
   * Returns a repeated list of Bookmark components; createBookmark and updateBookmark below return
   * the same Bookmark component, but single rather than repeated.
   */
  private val FINDBOOKMARKS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#findBookmarks#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.Bookmark",
    ),
    description = "FINDBOOKMARKS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDBOOKMARKS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#findBookmarks",
  )

  /**
   * Key for browser/createBookmark. Its pair sits in the map in the same position as this block,
   * and mapOf keeps that insertion order when the map is iterated.
   */
  private val CREATEBOOKMARK_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "createBookmark",
    version = 1,
  )

  /**
   * CreateBookmarkParams as one non-nullable category 3 value; create and update take different
   * params components even though they return the same type.
   */
  private val CREATEBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#createBookmark#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams",
    ),
    description = "CREATEBOOKMARK_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createBookmarkParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createBookmarkParams",
  )

  /**
   * Single-entry list read by CREATEBOOKMARK right below, which is why it is declared first.
   */
  private val CREATEBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEBOOKMARK_PARAMETER_1)

  /**
   * Returns one Bookmark, category 3 and not repeated, the same component findBookmarks returns as
   * a list.
   */
  private val CREATEBOOKMARK: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#createBookmark#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.Bookmark",
    ),
    description = "CREATEBOOKMARK_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEBOOKMARK_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#createBookmark",
  )

  /**
   * Key for browser/updateBookmark at version 1.
   */
  private val UPDATEBOOKMARK_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "updateBookmark",
    version = 1,
  )

  /**
   * UpdateBookmarkParams as a single category 3 value, distinct from the CreateBookmarkParams
   * component used by createBookmark.
   */
  private val UPDATEBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#updateBookmark#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.UpdateBookmarkParams",
    ),
    description = "UPDATEBOOKMARK_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateBookmarkParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateBookmarkParams",
  )

  /**
   * One-parameter list for updateBookmark, declared before UPDATEBOOKMARK so the initializer below
   * sees it assigned.
   */
  private val UPDATEBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEBOOKMARK_PARAMETER_1)

  /**
   * Returns a single Bookmark; field for field this return type matches createBookmark's apart
   * from its own #RETURN_TYPE name.
   */
  private val UPDATEBOOKMARK: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#updateBookmark#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.Bookmark",
    ),
    description = "UPDATEBOOKMARK_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEBOOKMARK_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#updateBookmark",
  )

  /**
   * Key for browser/deleteBookmarks; the plural name goes with the repeated parameter below.
   */
  private val DELETEBOOKMARKS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "deleteBookmarks",
    version = 1,
  )

  /**
   * bookmarkIds is category 8 and repeated, unlike showBookmark's single bookmarkId, so this one
   * parameter describes several values at once.
   */
  private val DELETEBOOKMARKS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#deleteBookmarks#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEBOOKMARKS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "bookmarkIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "bookmarkIds",
  )

  /**
   * Still exactly one parameter: the plurality is carried by isRepeated on that parameter, not by
   * extra list entries.
   */
  private val DELETEBOOKMARKS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETEBOOKMARKS_PARAMETER_1)

  /**
   * The return type is also category 8 and repeated with no component, the same shape as its
   * parameter; the other delete entries here share this shape except deletePersonalPlaylists in
   * music.
   */
  private val DELETEBOOKMARKS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#deleteBookmarks#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEBOOKMARKS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETEBOOKMARKS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#deleteBookmarks",
  )

  /**
   * Key for browser/findTabs at version 1.
   */
  private val FINDTABS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "findTabs",
    version = 1,
  )

  /**
   * A single FindTabsParams value of category 3, following the same one-params-object pattern as
   * the other find entries.
   */
  private val FINDTABS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#findTabs#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams",
    ),
    description = "FINDTABS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findTabsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findTabsParams",
  )

  /**
   * One-element list for findTabs.
   */
  private val FINDTABS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDTABS_PARAMETER_1)

  /**
   * Returns repeated Tab components from the browser package; no other entry in this file returns
   * Tab.
   */
  private val FINDTABS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#findTabs#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser.Tab",
    ),
    description = "FINDTABS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDTABS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#findTabs",
  )

  /**
   * Key for browser/showTab at version 1.
   */
  private val SHOWTAB_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "showTab",
    version = 1,
  )

  /**
   * A single tabId of category 8 without a component; closeTabs below takes the same category as a
   * repeated tabIds.
   */
  private val SHOWTAB_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#showTab#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWTAB_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "tabId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "tabId",
  )

  /**
   * One-parameter list for showTab.
   */
  private val SHOWTAB_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWTAB_PARAMETER_1)

  /**
   * Returns category 9, single, no component, the return shape shared by most show entries in this
   * file.
   */
  private val SHOWTAB: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#showTab#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWTAB_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWTAB_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#showTab",
  )

  /**
   * Key for browser/closeTabs, the last of the 10 browser entries.
   */
  private val CLOSETABS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "browser",
    name = "closeTabs",
    version = 1,
  )

  /**
   * tabIds is category 8 and repeated, the plural counterpart of showTab's single tabId.
   */
  private val CLOSETABS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#closeTabs#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "CLOSETABS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "tabIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "tabIds",
  )

  /**
   * One-parameter list for closeTabs.
   */
  private val CLOSETABS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CLOSETABS_PARAMETER_1)

  /**
   * Returns category 8, repeated, with no component, the same shape as the delete entries even
   * though the name is closeTabs.
   */
  private val CLOSETABS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.browser#closeTabs#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "CLOSETABS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CLOSETABS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.browser#closeTabs",
  )

  /**
   * Key for calendar/findEvents, first of the 6 calendar entries; the category text calendar
   * matches the package segment in the qualifiedName below.
   */
  private val FINDEVENTS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "calendar",
    name = "findEvents",
    version = 1,
  )

  /**
   * A single FindEventsParams argument of category 3 from the calendar package.
   */
  private val FINDEVENTS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#findEvents#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams",
    ),
    description = "FINDEVENTS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findEventsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findEventsParams",
  )

  /**
   * One-element list for findEvents.
   */
  private val FINDEVENTS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDEVENTS_PARAMETER_1)

  /**
   * Returns repeated Event components; getEvents returns the same repeated shape, while
   * createEvent and updateEvent return one Event.
   */
  private val FINDEVENTS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#findEvents#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar.Event",
    ),
    description = "FINDEVENTS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDEVENTS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.calendar#findEvents",
  )

  /**
   * Key for calendar/getEvents at version 1.
   */
  private val GETEVENTS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "calendar",
    name = "getEvents",
    version = 1,
  )

  /**
   * eventIds is category 8 and repeated; deleteEvents below declares a parameter with the same
   * name and shape in a separate val, so editing one does not change the other.
   */
  private val GETEVENTS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#getEvents#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETEVENTS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "eventIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "eventIds",
  )

  /**
   * One-parameter list for getEvents.
   */
  private val GETEVENTS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETEVENTS_PARAMETER_1)

  /**
   * Returns repeated Event, the same return as findEvents; the two differ only in their argument,
   * a params object there and a repeated category 8 value here.
   */
  private val GETEVENTS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#getEvents#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar.Event",
    ),
    description = "GETEVENTS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETEVENTS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.calendar#getEvents",
  )

  /**
   * Key for calendar/createEvent at version 1.
   */
  private val CREATEEVENT_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "calendar",
    name = "createEvent",
    version = 1,
  )

  /**
   * CreateEventParams as one non-nullable category 3 value.
   */
  private val CREATEEVENT_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#createEvent#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar.CreateEventParams",
    ),
    description = "CREATEEVENT_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createEventParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createEventParams",
  )

  /**
   * Single-entry list read by CREATEEVENT below.
   */
  private val CREATEEVENT_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEEVENT_PARAMETER_1)

  /**
   * Returns a single Event, category 3 and not repeated.
   */
  private val CREATEEVENT: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#createEvent#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar.Event",
    ),
    description = "CREATEEVENT_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEEVENT_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.calendar#createEvent",
  )

  /**
   * Key for calendar/updateEvent at version 1.
   */
  private val UPDATEEVENT_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "calendar",
    name = "updateEvent",
    version = 1,
  )

  /**
   * UpdateEventParams as a single category 3 value, a different component from CreateEventParams.
   */
  private val UPDATEEVENT_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#updateEvent#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams",
    ),
    description = "UPDATEEVENT_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateEventParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateEventParams",
  )

  /**
   * One-parameter list for updateEvent.
   */
  private val UPDATEEVENT_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEEVENT_PARAMETER_1)

  /**
   * Returns one Event, identical in shape to createEvent's return apart from its #RETURN_TYPE
   * name.
   */
  private val UPDATEEVENT: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#updateEvent#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar.Event",
    ),
    description = "UPDATEEVENT_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEEVENT_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.calendar#updateEvent",
  )

  /**
   * Key for calendar/deleteEvents at version 1.
   */
  private val DELETEEVENTS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "calendar",
    name = "deleteEvents",
    version = 1,
  )

  /**
   * eventIds, category 8 and repeated; same name and shape as getEvents' parameter, but built as
   * its own object.
   */
  private val DELETEEVENTS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#deleteEvents#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEEVENTS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "eventIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "eventIds",
  )

  /**
   * One-parameter list for deleteEvents.
   */
  private val DELETEEVENTS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETEEVENTS_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, mirroring the parameter shape as the other delete
   * entries do.
   */
  private val DELETEEVENTS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#deleteEvents#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEEVENTS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETEEVENTS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.calendar#deleteEvents",
  )

  /**
   * Key for calendar/showEvent, the last calendar entry.
   */
  private val SHOWEVENT_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "calendar",
    name = "showEvent",
    version = 1,
  )

  /**
   * A single eventId of category 8, the non-repeated counterpart of the eventIds parameters above.
   */
  private val SHOWEVENT_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#showEvent#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWEVENT_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "eventId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "eventId",
  )

  /**
   * One-parameter list for showEvent.
   */
  private val SHOWEVENT_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWEVENT_PARAMETER_1)

  /**
   * Returns category 9, single, with no component, like showSite and showTab.
   */
  private val SHOWEVENT: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.calendar#showEvent#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWEVENT_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWEVENT_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.calendar#showEvent",
  )

  /**
   * Key for camera/scanDocument; camera has only this entry and takePhoto.
   */
  private val SCANDOCUMENT_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "camera",
    name = "scanDocument",
    version = 1,
  )

  /**
   * One ScanDocumentParams value of category 3 from the camera package.
   */
  private val SCANDOCUMENT_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.camera#scanDocument#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.camera.ScanDocumentParams",
    ),
    description = "SCANDOCUMENT_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "scanDocumentParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "scanDocumentParams",
  )

  /**
   * One-parameter list for scanDocument.
   */
  private val SCANDOCUMENT_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SCANDOCUMENT_PARAMETER_1)

  /**
   * Returns category 9 with no component, so no document data type is named in this return.
   */
  private val SCANDOCUMENT: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.camera#scanDocument#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SCANDOCUMENT_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SCANDOCUMENT_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.camera#scanDocument",
  )

  /**
   * Key for camera/takePhoto at version 1.
   */
  private val TAKEPHOTO_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "camera",
    name = "takePhoto",
    version = 1,
  )

  /**
   * One TakePhotoParams value of category 3.
   */
  private val TAKEPHOTO_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.camera#takePhoto#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.camera.TakePhotoParams",
    ),
    description = "TAKEPHOTO_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "takePhotoParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "takePhotoParams",
  )

  /**
   * One-parameter list for takePhoto.
   */
  private val TAKEPHOTO_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(TAKEPHOTO_PARAMETER_1)

  /**
   * Returns category 9, single, with no component, the same return shape as scanDocument.
   */
  private val TAKEPHOTO: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.camera#takePhoto#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "TAKEPHOTO_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = TAKEPHOTO_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.camera#takePhoto",
  )

  /**
   * Key for clock/createAlarm, first of the 18 clock entries, the largest category in this file.
   */
  private val CREATEALARM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "createAlarm",
    version = 1,
  )

  /**
   * A single CreateAlarmParams value; createAlarms below uses the same component but marks it
   * repeated.
   */
  private val CREATEALARM_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#createAlarm#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.CreateAlarmParams",
    ),
    description = "CREATEALARM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createAlarmParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createAlarmParams",
  )

  /**
   * One-parameter list for createAlarm.
   */
  private val CREATEALARM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEALARM_PARAMETER_1)

  /**
   * Returns one Alarm, category 3 and not repeated.
   */
  private val CREATEALARM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#createAlarm#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
    ),
    description = "CREATEALARM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEALARM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#createAlarm",
  )

  /**
   * Key for clock/createAlarms; only the trailing s in the name separates it from createAlarm's
   * key, so both must be kept distinct for the map to hold both entries.
   */
  private val CREATEALARMS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "createAlarms",
    version = 1,
  )

  /**
   * Same CreateAlarmParams component as createAlarm but with isRepeated true, and named
   * createAlarmParamsList, so this one parameter describes a list of params objects.
   */
  private val CREATEALARMS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#createAlarms#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.CreateAlarmParams",
    ),
    description = "CREATEALARMS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createAlarmParamsList",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createAlarmParamsList",
  )

  /**
   * Still one parameter: the list of alarms lives inside that parameter, not as extra entries
   * here.
   */
  private val CREATEALARMS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEALARMS_PARAMETER_1)

  /**
   * Returns repeated Alarm, matching the repeated parameter; createAlarm differs only in having
   * isRepeated false on both sides and different names.
   */
  private val CREATEALARMS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#createAlarms#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
    ),
    description = "CREATEALARMS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEALARMS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#createAlarms",
  )

  /**
   * Key for clock/findAlarms at version 1.
   */
  private val FINDALARMS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "findAlarms",
    version = 1,
  )

  /**
   * A single FindAlarmsParams value of category 3.
   */
  private val FINDALARMS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#findAlarms#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.FindAlarmsParams",
    ),
    description = "FINDALARMS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findAlarmsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findAlarmsParams",
  )

  /**
   * One-parameter list for findAlarms.
   */
  private val FINDALARMS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDALARMS_PARAMETER_1)

  /**
   * Returns repeated Alarm, the same return shape as createAlarms and getAlarms.
   */
  private val FINDALARMS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#findAlarms#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
    ),
    description = "FINDALARMS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDALARMS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#findAlarms",
  )

  /**
   * Key for clock/getAlarms at version 1.
   */
  private val GETALARMS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "getAlarms",
    version = 1,
  )

  /**
   * alarmIds, category 8 and repeated; deleteAlarms has a parameter with the same name and shape
   * in its own val.
   */
  private val GETALARMS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#getAlarms#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETALARMS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "alarmIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "alarmIds",
  )

  /**
   * One-parameter list for getAlarms.
   */
  private val GETALARMS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETALARMS_PARAMETER_1)

  /**
   * Returns repeated Alarm components.
   */
  private val GETALARMS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#getAlarms#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
    ),
    description = "GETALARMS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETALARMS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#getAlarms",
  )

  /**
   * Key for clock/updateAlarm at version 1.
   */
  private val UPDATEALARM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "updateAlarm",
    version = 1,
  )

  /**
   * UpdateAlarmParams as a single category 3 value.
   */
  private val UPDATEALARM_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#updateAlarm#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.UpdateAlarmParams",
    ),
    description = "UPDATEALARM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateAlarmParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateAlarmParams",
  )

  /**
   * One-parameter list for updateAlarm.
   */
  private val UPDATEALARM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEALARM_PARAMETER_1)

  /**
   * Returns one Alarm, the same shape as createAlarm's return.
   */
  private val UPDATEALARM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#updateAlarm#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
    ),
    description = "UPDATEALARM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEALARM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#updateAlarm",
  )

  /**
   * Key for clock/deleteAlarms at version 1.
   */
  private val DELETEALARMS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "deleteAlarms",
    version = 1,
  )

  /**
   * alarmIds, category 8 and repeated, declared separately from getAlarms' identical-looking
   * parameter.
   */
  private val DELETEALARMS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#deleteAlarms#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEALARMS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "alarmIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "alarmIds",
  )

  /**
   * One-parameter list for deleteAlarms.
   */
  private val DELETEALARMS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETEALARMS_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, following the delete pattern.
   */
  private val DELETEALARMS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#deleteAlarms#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEALARMS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETEALARMS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#deleteAlarms",
  )

  /**
   * Key for clock/showAlarm, last of the seven alarm entries.
   */
  private val SHOWALARM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "showAlarm",
    version = 1,
  )

  /**
   * A single alarmId of category 8, the non-repeated form of alarmIds.
   */
  private val SHOWALARM_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#showAlarm#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWALARM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "alarmId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "alarmId",
  )

  /**
   * One-parameter list for showAlarm.
   */
  private val SHOWALARM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWALARM_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWALARM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#showAlarm#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWALARM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWALARM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#showAlarm",
  )

  /**
   * Key for clock/createTimer; the seven timer entries repeat the alarm pattern with Timer types.
   */
  private val CREATETIMER_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "createTimer",
    version = 1,
  )

  /**
   * A single CreateTimerParams value; createTimers uses the same component repeated.
   */
  private val CREATETIMER_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#createTimer#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.CreateTimerParams",
    ),
    description = "CREATETIMER_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createTimerParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createTimerParams",
  )

  /**
   * One-parameter list for createTimer.
   */
  private val CREATETIMER_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATETIMER_PARAMETER_1)

  /**
   * Returns one Timer, category 3 and not repeated.
   */
  private val CREATETIMER: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#createTimer#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Timer",
    ),
    description = "CREATETIMER_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATETIMER_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#createTimer",
  )

  /**
   * Key for clock/createTimers, distinct from createTimer only by the trailing s.
   */
  private val CREATETIMERS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "createTimers",
    version = 1,
  )

  /**
   * CreateTimerParams marked repeated and named createTimerParamsList, so one parameter carries a
   * list of timer params, exactly as createAlarms does for alarms.
   */
  private val CREATETIMERS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#createTimers#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.CreateTimerParams",
    ),
    description = "CREATETIMERS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createTimerParamsList",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createTimerParamsList",
  )

  /**
   * One parameter whose repetition is expressed by isRepeated, not by list length.
   */
  private val CREATETIMERS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATETIMERS_PARAMETER_1)

  /**
   * Returns repeated Timer, matching the repeated input.
   */
  private val CREATETIMERS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#createTimers#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Timer",
    ),
    description = "CREATETIMERS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATETIMERS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#createTimers",
  )

  /**
   * Key for clock/findTimers at version 1.
   */
  private val FINDTIMERS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "findTimers",
    version = 1,
  )

  /**
   * A single FindTimersParams value of category 3.
   */
  private val FINDTIMERS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#findTimers#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.FindTimersParams",
    ),
    description = "FINDTIMERS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findTimersParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findTimersParams",
  )

  /**
   * One-parameter list for findTimers.
   */
  private val FINDTIMERS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDTIMERS_PARAMETER_1)

  /**
   * Returns repeated Timer components.
   */
  private val FINDTIMERS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#findTimers#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Timer",
    ),
    description = "FINDTIMERS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDTIMERS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#findTimers",
  )

  /**
   * Key for clock/getTimers at version 1.
   */
  private val GETTIMERS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "getTimers",
    version = 1,
  )

  /**
   * timerIds, category 8 and repeated; deleteTimers declares the same name and shape in its own
   * val.
   */
  private val GETTIMERS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#getTimers#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETTIMERS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "timerIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "timerIds",
  )

  /**
   * One-parameter list for getTimers.
   */
  private val GETTIMERS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETTIMERS_PARAMETER_1)

  /**
   * Returns repeated Timer, the same return as findTimers with a different argument.
   */
  private val GETTIMERS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#getTimers#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Timer",
    ),
    description = "GETTIMERS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETTIMERS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#getTimers",
  )

  /**
   * Key for clock/updateTimer at version 1.
   */
  private val UPDATETIMER_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "updateTimer",
    version = 1,
  )

  /**
   * UpdateTimerParams as a single category 3 value.
   */
  private val UPDATETIMER_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#updateTimer#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.UpdateTimerParams",
    ),
    description = "UPDATETIMER_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateTimerParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateTimerParams",
  )

  /**
   * One-parameter list for updateTimer.
   */
  private val UPDATETIMER_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATETIMER_PARAMETER_1)

  /**
   * Returns one Timer, the same shape as createTimer's return.
   */
  private val UPDATETIMER: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#updateTimer#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock.Timer",
    ),
    description = "UPDATETIMER_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATETIMER_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#updateTimer",
  )

  /**
   * Key for clock/deleteTimers at version 1.
   */
  private val DELETETIMERS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "deleteTimers",
    version = 1,
  )

  /**
   * timerIds, category 8 and repeated.
   */
  private val DELETETIMERS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#deleteTimers#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETETIMERS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "timerIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "timerIds",
  )

  /**
   * One-parameter list for deleteTimers.
   */
  private val DELETETIMERS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETETIMERS_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, the delete shape.
   */
  private val DELETETIMERS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#deleteTimers#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETETIMERS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETETIMERS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#deleteTimers",
  )

  /**
   * Key for clock/showTimer at version 1.
   */
  private val SHOWTIMER_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "showTimer",
    version = 1,
  )

  /**
   * A single timerId of category 8.
   */
  private val SHOWTIMER_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#showTimer#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWTIMER_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "timerId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "timerId",
  )

  /**
   * One-parameter list for showTimer.
   */
  private val SHOWTIMER_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWTIMER_PARAMETER_1)

  /**
   * Returns category 9, single, with no component.
   */
  private val SHOWTIMER: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#showTimer#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWTIMER_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWTIMER_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#showTimer",
  )

  /**
   * Key for clock/startStopwatch, first of four stopwatch entries, none of which has a PARAMETER_1
   * val.
   */
  private val STARTSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "startStopwatch",
    version = 1,
  )

  /**
   * An empty list: startStopwatch takes no arguments, so there is no parameter val above it to
   * declare first.
   */
  private val STARTSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata> = listOf()

  /**
   * Returns category 0, not repeated, with no component; stopStopwatch and resetStopwatch share
   * this shape, while showStopwatch returns category 9.
   */
  private val STARTSTOPWATCH: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#startStopwatch#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "STARTSTOPWATCH_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = STARTSTOPWATCH_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#startStopwatch",
  )

  /**
   * Key for clock/stopStopwatch at version 1.
   */
  private val STOPSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "stopStopwatch",
    version = 1,
  )

  /**
   * Empty list, so stopStopwatch is described as taking no arguments.
   */
  private val STOPSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata> = listOf()

  /**
   * Returns category 0 with no component, the same as startStopwatch.
   */
  private val STOPSTOPWATCH: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#stopStopwatch#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "STOPSTOPWATCH_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = STOPSTOPWATCH_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#stopStopwatch",
  )

  /**
   * Key for clock/resetStopwatch at version 1.
   */
  private val RESETSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "resetStopwatch",
    version = 1,
  )

  /**
   * Empty parameter list for resetStopwatch.
   */
  private val RESETSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata> = listOf()

  /**
   * Returns category 0, single, with no component.
   */
  private val RESETSTOPWATCH: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#resetStopwatch#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "RESETSTOPWATCH_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = RESETSTOPWATCH_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#resetStopwatch",
  )

  /**
   * Key for clock/showStopwatch, the last clock entry.
   */
  private val SHOWSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "clock",
    name = "showStopwatch",
    version = 1,
  )

  /**
   * Empty list; unlike the other show entries, showStopwatch has no argument naming what to show.
   */
  private val SHOWSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata> = listOf()

  /**
   * Returns category 9 with no component, the show return shape, even though its parameter list is
   * empty.
   */
  private val SHOWSTOPWATCH: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.clock#showStopwatch#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWSTOPWATCH_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWSTOPWATCH_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.clock#showStopwatch",
  )

  /**
   * Key for email/findEmails, first of the 7 email entries.
   */
  private val FINDEMAILS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "email",
    name = "findEmails",
    version = 1,
  )

  /**
   * A single FindEmailsParams value of category 3.
   */
  private val FINDEMAILS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#findEmails#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams",
    ),
    description = "FINDEMAILS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findEmailsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findEmailsParams",
  )

  /**
   * One-parameter list for findEmails.
   */
  private val FINDEMAILS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDEMAILS_PARAMETER_1)

  /**
   * Returns repeated Email components; createEmailDraft, sendEmail and updateEmail return a single
   * Email.
   */
  private val FINDEMAILS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#findEmails#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.Email",
    ),
    description = "FINDEMAILS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDEMAILS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.email#findEmails",
  )

  /**
   * Key for email/createEmailDraft at version 1.
   */
  private val CREATEEMAILDRAFT_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "email",
    name = "createEmailDraft",
    version = 1,
  )

  /**
   * CreateEmailDraftParams as a single category 3 value.
   */
  private val CREATEEMAILDRAFT_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#createEmailDraft#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams",
    ),
    description = "CREATEEMAILDRAFT_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createEmailDraftParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createEmailDraftParams",
  )

  /**
   * One-parameter list for createEmailDraft.
   */
  private val CREATEEMAILDRAFT_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEEMAILDRAFT_PARAMETER_1)

  /**
   * Returns one Email, not repeated.
   */
  private val CREATEEMAILDRAFT: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#createEmailDraft#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.Email",
    ),
    description = "CREATEEMAILDRAFT_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEEMAILDRAFT_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.email#createEmailDraft",
  )

  /**
   * Key for email/sendEmail at version 1.
   */
  private val SENDEMAIL_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "email",
    name = "sendEmail",
    version = 1,
  )

  /**
   * A single SendEmailParams value, a different component from CreateEmailDraftParams.
   */
  private val SENDEMAIL_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#sendEmail#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.SendEmailParams",
    ),
    description = "SENDEMAIL_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "sendEmailParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "sendEmailParams",
  )

  /**
   * One-parameter list for sendEmail.
   */
  private val SENDEMAIL_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SENDEMAIL_PARAMETER_1)

  /**
   * Returns one Email, the same return shape as createEmailDraft.
   */
  private val SENDEMAIL: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#sendEmail#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.Email",
    ),
    description = "SENDEMAIL_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SENDEMAIL_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.email#sendEmail",
  )

  /**
   * Key for email/deleteEmails at version 1.
   */
  private val DELETEEMAILS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "email",
    name = "deleteEmails",
    version = 1,
  )

  /**
   * emailIds, category 8 and repeated.
   */
  private val DELETEEMAILS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#deleteEmails#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEEMAILS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "emailIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "emailIds",
  )

  /**
   * One-parameter list for deleteEmails.
   */
  private val DELETEEMAILS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETEEMAILS_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, following the delete pattern.
   */
  private val DELETEEMAILS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#deleteEmails#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEEMAILS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETEEMAILS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.email#deleteEmails",
  )

  /**
   * Key for email/updateEmail at version 1.
   */
  private val UPDATEEMAIL_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "email",
    name = "updateEmail",
    version = 1,
  )

  /**
   * UpdateEmailParams as a single category 3 value.
   */
  private val UPDATEEMAIL_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#updateEmail#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.UpdateEmailParams",
    ),
    description = "UPDATEEMAIL_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateEmailParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateEmailParams",
  )

  /**
   * One-parameter list for updateEmail.
   */
  private val UPDATEEMAIL_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEEMAIL_PARAMETER_1)

  /**
   * Returns one Email.
   */
  private val UPDATEEMAIL: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#updateEmail#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.Email",
    ),
    description = "UPDATEEMAIL_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEEMAIL_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.email#updateEmail",
  )

  /**
   * Key for email/showEmail at version 1.
   */
  private val SHOWEMAIL_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "email",
    name = "showEmail",
    version = 1,
  )

  /**
   * A single emailId of category 8, the non-repeated form of deleteEmails' emailIds.
   */
  private val SHOWEMAIL_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#showEmail#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWEMAIL_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "emailId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "emailId",
  )

  /**
   * One-parameter list for showEmail.
   */
  private val SHOWEMAIL_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWEMAIL_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWEMAIL: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#showEmail#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWEMAIL_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWEMAIL_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.email#showEmail",
  )

  /**
   * Key for email/findAccounts; filed under the email category even though it returns Account
   * rather than Email.
   */
  private val FINDACCOUNTS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "email",
    name = "findAccounts",
    version = 1,
  )

  /**
   * A single FindAccountsParams value from the email package.
   */
  private val FINDACCOUNTS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#findAccounts#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams",
    ),
    description = "FINDACCOUNTS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findAccountsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findAccountsParams",
  )

  /**
   * One-parameter list for findAccounts.
   */
  private val FINDACCOUNTS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDACCOUNTS_PARAMETER_1)

  /**
   * Returns repeated Account components from the email package; no other entry here returns
   * Account.
   */
  private val FINDACCOUNTS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email#findAccounts#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.email.Account",
    ),
    description = "FINDACCOUNTS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDACCOUNTS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.email#findAccounts",
  )

  /**
   * Key for files/findFiles, first of 3 files entries.
   */
  private val FINDFILES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "files",
    name = "findFiles",
    version = 1,
  )

  /**
   * A single FindFilesParams value of category 3.
   */
  private val FINDFILES_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.files#findFiles#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.files.FindFilesParams",
    ),
    description = "FINDFILES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findFilesParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findFilesParams",
  )

  /**
   * One-parameter list for findFiles.
   */
  private val FINDFILES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDFILES_PARAMETER_1)

  /**
   * Returns repeated File components from the files package.
   */
  private val FINDFILES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.files#findFiles#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.files.File",
    ),
    description = "FINDFILES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDFILES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.files#findFiles",
  )

  /**
   * Key for files/showFile at version 1.
   */
  private val SHOWFILE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "files",
    name = "showFile",
    version = 1,
  )

  /**
   * A single fileId of category 8.
   */
  private val SHOWFILE_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.files#showFile#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWFILE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "fileId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "fileId",
  )

  /**
   * One-parameter list for showFile.
   */
  private val SHOWFILE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWFILE_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWFILE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.files#showFile#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWFILE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWFILE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.files#showFile",
  )

  /**
   * Key for files/getFileContentUris at version 1.
   */
  private val GETFILECONTENTURIS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "files",
    name = "getFileContentUris",
    version = 1,
  )

  /**
   * fileIds, category 8 and repeated.
   */
  private val GETFILECONTENTURIS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.files#getFileContentUris#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETFILECONTENTURIS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "fileIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "fileIds",
  )

  /**
   * One-parameter list for getFileContentUris.
   */
  private val GETFILECONTENTURIS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETFILECONTENTURIS_PARAMETER_1)

  /**
   * Returns repeated Uri from the shared v1.types package, not a files type, the same return shape
   * as getHistories.
   */
  private val GETFILECONTENTURIS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.files#getFileContentUris#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.types.Uri",
    ),
    description = "GETFILECONTENTURIS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETFILECONTENTURIS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.files#getFileContentUris",
  )

  /**
   * Key for messages/sendMessage, first of 7 messages entries.
   */
  private val SENDMESSAGE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "messages",
    name = "sendMessage",
    version = 1,
  )

  /**
   * A single SendMessageParams value; createAndShowMessageDraft below reuses this same component.
   */
  private val SENDMESSAGE_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#sendMessage#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams",
    ),
    description = "SENDMESSAGE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "sendMessageParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "sendMessageParams",
  )

  /**
   * One-parameter list for sendMessage.
   */
  private val SENDMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SENDMESSAGE_PARAMETER_1)

  /**
   * Returns one Message, category 3 and not repeated.
   */
  private val SENDMESSAGE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#sendMessage#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.Message",
    ),
    description = "SENDMESSAGE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SENDMESSAGE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.messages#sendMessage",
  )

  /**
   * Key for messages/createAndShowMessageDraft at version 1.
   */
  private val CREATEANDSHOWMESSAGEDRAFT_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "messages",
    name = "createAndShowMessageDraft",
    version = 1,
  )

  /**
   * Reuses SendMessageParams as its component while keeping its own parameter name
   * createAndShowMessageDraftParams, so the two functions accept the same params type under
   * different argument names.
   */
  private val CREATEANDSHOWMESSAGEDRAFT_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#createAndShowMessageDraft#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams",
    ),
    description = "CREATEANDSHOWMESSAGEDRAFT_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createAndShowMessageDraftParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createAndShowMessageDraftParams",
  )

  /**
   * One-parameter list for createAndShowMessageDraft.
   */
  private val CREATEANDSHOWMESSAGEDRAFT_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEANDSHOWMESSAGEDRAFT_PARAMETER_1)

  /**
   * Returns category 9 with no component, unlike sendMessage's Message; the qualifiedName is
   * wrapped onto a second line only for length.
   */
  private val CREATEANDSHOWMESSAGEDRAFT: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#createAndShowMessageDraft#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "CREATEANDSHOWMESSAGEDRAFT_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEANDSHOWMESSAGEDRAFT_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.messages#createAndShowMessageDraft",
  )

  /**
   * Key for messages/findMessages at version 1.
   */
  private val FINDMESSAGES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "messages",
    name = "findMessages",
    version = 1,
  )

  /**
   * A single FindMessagesParams value of category 3.
   */
  private val FINDMESSAGES_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#findMessages#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.FindMessagesParams",
    ),
    description = "FINDMESSAGES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findMessagesParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findMessagesParams",
  )

  /**
   * One-parameter list for findMessages.
   */
  private val FINDMESSAGES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDMESSAGES_PARAMETER_1)

  /**
   * Returns repeated Message components.
   */
  private val FINDMESSAGES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#findMessages#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.Message",
    ),
    description = "FINDMESSAGES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDMESSAGES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.messages#findMessages",
  )

  /**
   * Key for messages/replyMessage at version 1.
   */
  private val REPLYMESSAGE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "messages",
    name = "replyMessage",
    version = 1,
  )

  /**
   * A single ReplyMessageParams value of category 3.
   */
  private val REPLYMESSAGE_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#replyMessage#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.ReplyMessageParams",
    ),
    description = "REPLYMESSAGE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "replyMessageParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "replyMessageParams",
  )

  /**
   * One-parameter list for replyMessage.
   */
  private val REPLYMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(REPLYMESSAGE_PARAMETER_1)

  /**
   * Returns one Message, the same return shape as sendMessage.
   */
  private val REPLYMESSAGE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#replyMessage#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.Message",
    ),
    description = "REPLYMESSAGE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = REPLYMESSAGE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.messages#replyMessage",
  )

  /**
   * Key for messages/deleteMessages at version 1.
   */
  private val DELETEMESSAGES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "messages",
    name = "deleteMessages",
    version = 1,
  )

  /**
   * messageIds, category 8 and repeated.
   */
  private val DELETEMESSAGES_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#deleteMessages#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEMESSAGES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "messageIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "messageIds",
  )

  /**
   * One-parameter list for deleteMessages.
   */
  private val DELETEMESSAGES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETEMESSAGES_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, following the delete pattern.
   */
  private val DELETEMESSAGES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#deleteMessages#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEMESSAGES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETEMESSAGES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.messages#deleteMessages",
  )

  /**
   * Key for messages/forwardMessage at version 1.
   */
  private val FORWARDMESSAGE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "messages",
    name = "forwardMessage",
    version = 1,
  )

  /**
   * A single ForwardMessageParams value of category 3.
   */
  private val FORWARDMESSAGE_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#forwardMessage#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.ForwardMessageParams",
    ),
    description = "FORWARDMESSAGE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "forwardMessageParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "forwardMessageParams",
  )

  /**
   * One-parameter list for forwardMessage.
   */
  private val FORWARDMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FORWARDMESSAGE_PARAMETER_1)

  /**
   * Returns one Message, like sendMessage and replyMessage.
   */
  private val FORWARDMESSAGE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#forwardMessage#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages.Message",
    ),
    description = "FORWARDMESSAGE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FORWARDMESSAGE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.messages#forwardMessage",
  )

  /**
   * Key for messages/showMessage, last of the messages entries.
   */
  private val SHOWMESSAGE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "messages",
    name = "showMessage",
    version = 1,
  )

  /**
   * A single messageId of category 8.
   */
  private val SHOWMESSAGE_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#showMessage#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWMESSAGE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "messageId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "messageId",
  )

  /**
   * One-parameter list for showMessage.
   */
  private val SHOWMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWMESSAGE_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWMESSAGE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.messages#showMessage#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWMESSAGE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWMESSAGE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.messages#showMessage",
  )

  /**
   * Key for music/findMusicItems, first of 8 music entries.
   */
  private val FINDMUSICITEMS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "music",
    name = "findMusicItems",
    version = 1,
  )

  /**
   * A single FindMusicItemsParams value of category 3.
   */
  private val FINDMUSICITEMS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#findMusicItems#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music.FindMusicItemsParams",
    ),
    description = "FINDMUSICITEMS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findMusicItemsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findMusicItemsParams",
  )

  /**
   * One-parameter list for findMusicItems.
   */
  private val FINDMUSICITEMS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDMUSICITEMS_PARAMETER_1)

  /**
   * Returns repeated MusicItem components; the playlist create and update entries return the same
   * MusicItem component, single.
   */
  private val FINDMUSICITEMS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#findMusicItems#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music.MusicItem",
    ),
    description = "FINDMUSICITEMS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDMUSICITEMS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.music#findMusicItems",
  )

  /**
   * Key for music/createPersonalPlaylist at version 1.
   */
  private val CREATEPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "music",
    name = "createPersonalPlaylist",
    version = 1,
  )

  /**
   * A single CreatePersonalPlaylistParams value of category 3.
   */
  private val CREATEPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#createPersonalPlaylist#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music.CreatePersonalPlaylistParams",
    ),
    description = "CREATEPERSONALPLAYLIST_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createPersonalPlaylistParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createPersonalPlaylistParams",
  )

  /**
   * One-parameter list for createPersonalPlaylist.
   */
  private val CREATEPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEPERSONALPLAYLIST_PARAMETER_1)

  /**
   * Returns one MusicItem, not a playlist-specific component; no component in this file names a
   * playlist type.
   */
  private val CREATEPERSONALPLAYLIST: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#createPersonalPlaylist#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music.MusicItem",
    ),
    description = "CREATEPERSONALPLAYLIST_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEPERSONALPLAYLIST_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.music#createPersonalPlaylist",
  )

  /**
   * Key for music/updatePersonalPlaylist at version 1.
   */
  private val UPDATEPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "music",
    name = "updatePersonalPlaylist",
    version = 1,
  )

  /**
   * A single UpdatePersonalPlaylistParams value of category 3.
   */
  private val UPDATEPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#updatePersonalPlaylist#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music.UpdatePersonalPlaylistParams",
    ),
    description = "UPDATEPERSONALPLAYLIST_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updatePersonalPlaylistParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updatePersonalPlaylistParams",
  )

  /**
   * One-parameter list for updatePersonalPlaylist.
   */
  private val UPDATEPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEPERSONALPLAYLIST_PARAMETER_1)

  /**
   * Returns one MusicItem, matching createPersonalPlaylist's return.
   */
  private val UPDATEPERSONALPLAYLIST: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#updatePersonalPlaylist#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music.MusicItem",
    ),
    description = "UPDATEPERSONALPLAYLIST_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEPERSONALPLAYLIST_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.music#updatePersonalPlaylist",
  )

  /**
   * Key for music/deletePersonalPlaylists at version 1.
   */
  private val DELETEPERSONALPLAYLISTS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "music",
    name = "deletePersonalPlaylists",
    version = 1,
  )

  /**
   * playlistIds, category 8 and repeated, the same input shape as the other delete entries.
   */
  private val DELETEPERSONALPLAYLISTS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#deletePersonalPlaylists#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEPERSONALPLAYLISTS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "playlistIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "playlistIds",
  )

  /**
   * One-parameter list for deletePersonalPlaylists.
   */
  private val DELETEPERSONALPLAYLISTS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETEPERSONALPLAYLISTS_PARAMETER_1)

  /**
   * Returns category 0, not repeated, with no component; this is the one delete entry whose return
   * does not mirror its repeated category 8 parameter.
   */
  private val DELETEPERSONALPLAYLISTS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#deletePersonalPlaylists#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEPERSONALPLAYLISTS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETEPERSONALPLAYLISTS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.music#deletePersonalPlaylists",
  )

  /**
   * Key for music/playMusicItem at version 1.
   */
  private val PLAYMUSICITEM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "music",
    name = "playMusicItem",
    version = 1,
  )

  /**
   * A single musicItemId of category 8.
   */
  private val PLAYMUSICITEM_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#playMusicItem#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "PLAYMUSICITEM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "musicItemId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "musicItemId",
  )

  /**
   * One-parameter list for playMusicItem.
   */
  private val PLAYMUSICITEM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(PLAYMUSICITEM_PARAMETER_1)

  /**
   * Returns category 0 with no component, as does playPersonalPlaylist, while playVideo in the
   * video category returns category 9.
   */
  private val PLAYMUSICITEM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#playMusicItem#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "PLAYMUSICITEM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = PLAYMUSICITEM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.music#playMusicItem",
  )

  /**
   * Key for music/showPersonalPlaylist at version 1.
   */
  private val SHOWPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "music",
    name = "showPersonalPlaylist",
    version = 1,
  )

  /**
   * A single playlistId of category 8; playPersonalPlaylist declares a parameter with the same
   * name and shape in its own val.
   */
  private val SHOWPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#showPersonalPlaylist#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWPERSONALPLAYLIST_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "playlistId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "playlistId",
  )

  /**
   * One-parameter list for showPersonalPlaylist.
   */
  private val SHOWPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWPERSONALPLAYLIST_PARAMETER_1)

  /**
   * Returns category 9 with no component, the usual show return.
   */
  private val SHOWPERSONALPLAYLIST: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#showPersonalPlaylist#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWPERSONALPLAYLIST_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWPERSONALPLAYLIST_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.music#showPersonalPlaylist",
  )

  /**
   * Key for music/playPersonalPlaylist at version 1.
   */
  private val PLAYPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "music",
    name = "playPersonalPlaylist",
    version = 1,
  )

  /**
   * A single playlistId of category 8, identical in shape to showPersonalPlaylist's parameter.
   */
  private val PLAYPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#playPersonalPlaylist#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "PLAYPERSONALPLAYLIST_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "playlistId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "playlistId",
  )

  /**
   * One-parameter list for playPersonalPlaylist.
   */
  private val PLAYPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(PLAYPERSONALPLAYLIST_PARAMETER_1)

  /**
   * Returns category 0 with no component, the same as playMusicItem; only the return category
   * separates it from showPersonalPlaylist.
   */
  private val PLAYPERSONALPLAYLIST: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#playPersonalPlaylist#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "PLAYPERSONALPLAYLIST_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = PLAYPERSONALPLAYLIST_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.music#playPersonalPlaylist",
  )

  /**
   * Key for music/stopMusic, the last music entry.
   */
  private val STOPMUSIC_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "music",
    name = "stopMusic",
    version = 1,
  )

  /**
   * Empty list: stopMusic takes no arguments.
   */
  private val STOPMUSIC_PARAMETERS: List<AppFunctionParameterMetadata> = listOf()

  /**
   * Returns category 0 with no component, like the stopwatch controls and stopVideo.
   */
  private val STOPMUSIC: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.music#stopMusic#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "STOPMUSIC_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = STOPMUSIC_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.music#stopMusic",
  )

  /**
   * Key for navigation/findDirections, first of 3 navigation entries.
   */
  private val FINDDIRECTIONS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "navigation",
    name = "findDirections",
    version = 1,
  )

  /**
   * A single FindDirectionsParams value of category 3.
   */
  private val FINDDIRECTIONS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation#findDirections#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation.FindDirectionsParams",
    ),
    description = "FINDDIRECTIONS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findDirectionsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findDirectionsParams",
  )

  /**
   * One-parameter list for findDirections.
   */
  private val FINDDIRECTIONS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDDIRECTIONS_PARAMETER_1)

  /**
   * Returns one DirectionsResult, single rather than repeated, unlike the find entries in other
   * categories that return lists.
   */
  private val FINDDIRECTIONS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation#findDirections#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation.DirectionsResult",
    ),
    description = "FINDDIRECTIONS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDDIRECTIONS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.navigation#findDirections",
  )

  /**
   * Key for navigation/renderMapWithRouteImage at version 1.
   */
  private val RENDERMAPWITHROUTEIMAGE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "navigation",
    name = "renderMapWithRouteImage",
    version = 1,
  )

  /**
   * A single RenderMapWithRouteImageParams value of category 3.
   */
  private val RENDERMAPWITHROUTEIMAGE_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation#renderMapWithRouteImage#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation.RenderMapWithRouteImageParams",
    ),
    description = "RENDERMAPWITHROUTEIMAGE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "renderMapWithRouteImageParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "renderMapWithRouteImageParams",
  )

  /**
   * One-parameter list for renderMapWithRouteImage.
   */
  private val RENDERMAPWITHROUTEIMAGE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(RENDERMAPWITHROUTEIMAGE_PARAMETER_1)

  /**
   * Returns category 11 with no component; no other entry in this file uses category 11.
   */
  private val RENDERMAPWITHROUTEIMAGE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation#renderMapWithRouteImage#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 11,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "RENDERMAPWITHROUTEIMAGE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = RENDERMAPWITHROUTEIMAGE_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.navigation#renderMapWithRouteImage",
  )

  /**
   * Key for navigation/showRouteInMap at version 1.
   */
  private val SHOWROUTEINMAP_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "navigation",
    name = "showRouteInMap",
    version = 1,
  )

  /**
   * A single ShowRouteInMapParams value of category 3, whereas most show entries take a category 8
   * value.
   */
  private val SHOWROUTEINMAP_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation#showRouteInMap#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation.ShowRouteInMapParams",
    ),
    description = "SHOWROUTEINMAP_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "showRouteInMapParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "showRouteInMapParams",
  )

  /**
   * One-parameter list for showRouteInMap.
   */
  private val SHOWROUTEINMAP_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWROUTEINMAP_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWROUTEINMAP: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.navigation#showRouteInMap#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWROUTEINMAP_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWROUTEINMAP_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.navigation#showRouteInMap",
  )

  /**
   * Key category is nearby_sharing with an underscore, while the qualifiedName below uses the
   * package segment nearbysharing, so the key cannot be rebuilt from the qualifiedName by plain
   * string splitting here.
   */
  private val FINDNEARBYDEVICES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "nearby_sharing",
    name = "findNearbyDevices",
    version = 1,
  )

  /**
   * A single FindNearbyDevicesParams value from the nearbysharing package.
   */
  private val FINDNEARBYDEVICES_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.nearbysharing#findNearbyDevices#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.nearbysharing.FindNearbyDevicesParams",
    ),
    description = "FINDNEARBYDEVICES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findNearbyDevicesParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findNearbyDevicesParams",
  )

  /**
   * One-parameter list for findNearbyDevices.
   */
  private val FINDNEARBYDEVICES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDNEARBYDEVICES_PARAMETER_1)

  /**
   * Returns repeated NearbyDevice components.
   */
  private val FINDNEARBYDEVICES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.nearbysharing#findNearbyDevices#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.nearbysharing.NearbyDevice",
    ),
    description = "FINDNEARBYDEVICES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDNEARBYDEVICES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.nearbysharing#findNearbyDevices",
  )

  /**
   * Key for nearby_sharing/shareFilesToNearbyDevice, the other entry using the underscored
   * category.
   */
  private val SHAREFILESTONEARBYDEVICE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "nearby_sharing",
    name = "shareFilesToNearbyDevice",
    version = 1,
  )

  /**
   * A single ShareFilesToNearbyDeviceParams value of category 3.
   */
  private val SHAREFILESTONEARBYDEVICE_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.nearbysharing#shareFilesToNearbyDevice#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.nearbysharing.ShareFilesToNearbyDeviceParams",
    ),
    description = "SHAREFILESTONEARBYDEVICE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "shareFilesToNearbyDeviceParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "shareFilesToNearbyDeviceParams",
  )

  /**
   * One-parameter list for shareFilesToNearbyDevice.
   */
  private val SHAREFILESTONEARBYDEVICE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHAREFILESTONEARBYDEVICE_PARAMETER_1)

  /**
   * Returns category 0 with no component.
   */
  private val SHAREFILESTONEARBYDEVICE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.nearbysharing#shareFilesToNearbyDevice#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHAREFILESTONEARBYDEVICE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHAREFILESTONEARBYDEVICE_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.nearbysharing#shareFilesToNearbyDevice",
  )

  /**
   * Key for notes/findNotes, first of 11 notes entries covering notes and folders.
   */
  private val FINDNOTES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "findNotes",
    version = 1,
  )

  /**
   * A single FindNotesParams value of category 3.
   */
  private val FINDNOTES_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#findNotes#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams",
    ),
    description = "FINDNOTES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findNotesParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findNotesParams",
  )

  /**
   * One-parameter list for findNotes.
   */
  private val FINDNOTES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDNOTES_PARAMETER_1)

  /**
   * Returns repeated Note components, the same return as getNotes.
   */
  private val FINDNOTES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#findNotes#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.Note",
    ),
    description = "FINDNOTES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDNOTES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#findNotes",
  )

  /**
   * Key for notes/createNote at version 1.
   */
  private val CREATENOTE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "createNote",
    version = 1,
  )

  /**
   * A single CreateNoteParams value of category 3.
   */
  private val CREATENOTE_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#createNote#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams",
    ),
    description = "CREATENOTE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createNoteParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createNoteParams",
  )

  /**
   * One-parameter list for createNote.
   */
  private val CREATENOTE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATENOTE_PARAMETER_1)

  /**
   * Returns one Note.
   */
  private val CREATENOTE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#createNote#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.Note",
    ),
    description = "CREATENOTE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATENOTE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#createNote",
  )

  /**
   * Key for notes/updateNote at version 1.
   */
  private val UPDATENOTE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "updateNote",
    version = 1,
  )

  /**
   * A single UpdateNoteParams value of category 3.
   */
  private val UPDATENOTE_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#updateNote#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.UpdateNoteParams",
    ),
    description = "UPDATENOTE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateNoteParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateNoteParams",
  )

  /**
   * One-parameter list for updateNote.
   */
  private val UPDATENOTE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATENOTE_PARAMETER_1)

  /**
   * Returns one Note, the same shape as createNote's return.
   */
  private val UPDATENOTE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#updateNote#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.Note",
    ),
    description = "UPDATENOTE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATENOTE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#updateNote",
  )

  /**
   * Key for notes/deleteNotes at version 1.
   */
  private val DELETENOTES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "deleteNotes",
    version = 1,
  )

  /**
   * noteIds, category 8 and repeated; getNotes has its own val with the same name and shape.
   */
  private val DELETENOTES_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#deleteNotes#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETENOTES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "noteIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "noteIds",
  )

  /**
   * One-parameter list for deleteNotes.
   */
  private val DELETENOTES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETENOTES_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, the delete shape.
   */
  private val DELETENOTES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#deleteNotes#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETENOTES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETENOTES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#deleteNotes",
  )

  /**
   * Key for notes/showNote at version 1.
   */
  private val SHOWNOTE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "showNote",
    version = 1,
  )

  /**
   * A single noteId of category 8; showNoteView takes a parameter with the same name and shape.
   */
  private val SHOWNOTE_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#showNote#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWNOTE_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "noteId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "noteId",
  )

  /**
   * One-parameter list for showNote.
   */
  private val SHOWNOTE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWNOTE_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWNOTE: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#showNote#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWNOTE_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWNOTE_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#showNote",
  )

  /**
   * Key for notes/showNoteView at version 1.
   */
  private val SHOWNOTEVIEW_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "showNoteView",
    version = 1,
  )

  /**
   * A single noteId of category 8, declared separately from showNote's matching parameter.
   */
  private val SHOWNOTEVIEW_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#showNoteView#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWNOTEVIEW_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "noteId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "noteId",
  )

  /**
   * One-parameter list for showNoteView.
   */
  private val SHOWNOTEVIEW_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWNOTEVIEW_PARAMETER_1)

  /**
   * Returns category 10 with no component; this is the only category 10 type in the file and the
   * only thing separating it from showNote's metadata besides names.
   */
  private val SHOWNOTEVIEW: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#showNoteView#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 10,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWNOTEVIEW_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWNOTEVIEW_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#showNoteView",
  )

  /**
   * Key for notes/getNotes at version 1.
   */
  private val GETNOTES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "getNotes",
    version = 1,
  )

  /**
   * noteIds, category 8 and repeated.
   */
  private val GETNOTES_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#getNotes#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETNOTES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "noteIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "noteIds",
  )

  /**
   * One-parameter list for getNotes.
   */
  private val GETNOTES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETNOTES_PARAMETER_1)

  /**
   * Returns repeated Note, the same return as findNotes with a different argument.
   */
  private val GETNOTES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#getNotes#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.Note",
    ),
    description = "GETNOTES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETNOTES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#getNotes",
  )

  /**
   * Key for notes/findFolders; the folder entries share the notes category and package.
   */
  private val FINDFOLDERS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "findFolders",
    version = 1,
  )

  /**
   * A single FindFoldersParams value of category 3.
   */
  private val FINDFOLDERS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#findFolders#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.FindFoldersParams",
    ),
    description = "FINDFOLDERS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findFoldersParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findFoldersParams",
  )

  /**
   * One-parameter list for findFolders.
   */
  private val FINDFOLDERS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDFOLDERS_PARAMETER_1)

  /**
   * Returns repeated Folder components from the notes package.
   */
  private val FINDFOLDERS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#findFolders#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.Folder",
    ),
    description = "FINDFOLDERS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDFOLDERS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#findFolders",
  )

  /**
   * Key for notes/createFolder at version 1.
   */
  private val CREATEFOLDER_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "createFolder",
    version = 1,
  )

  /**
   * A single CreateFolderParams value of category 3.
   */
  private val CREATEFOLDER_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#createFolder#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.CreateFolderParams",
    ),
    description = "CREATEFOLDER_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createFolderParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createFolderParams",
  )

  /**
   * One-parameter list for createFolder.
   */
  private val CREATEFOLDER_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEFOLDER_PARAMETER_1)

  /**
   * Returns one Folder.
   */
  private val CREATEFOLDER: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#createFolder#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.Folder",
    ),
    description = "CREATEFOLDER_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEFOLDER_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#createFolder",
  )

  /**
   * Key for notes/updateFolder at version 1.
   */
  private val UPDATEFOLDER_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "updateFolder",
    version = 1,
  )

  /**
   * A single UpdateFolderParams value of category 3.
   */
  private val UPDATEFOLDER_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#updateFolder#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.UpdateFolderParams",
    ),
    description = "UPDATEFOLDER_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateFolderParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateFolderParams",
  )

  /**
   * One-parameter list for updateFolder.
   */
  private val UPDATEFOLDER_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEFOLDER_PARAMETER_1)

  /**
   * Returns one Folder, the same shape as createFolder's return.
   */
  private val UPDATEFOLDER: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#updateFolder#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes.Folder",
    ),
    description = "UPDATEFOLDER_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEFOLDER_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#updateFolder",
  )

  /**
   * Key for notes/deleteFolders, the last notes entry.
   */
  private val DELETEFOLDERS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "notes",
    name = "deleteFolders",
    version = 1,
  )

  /**
   * folderIds, category 8 and repeated.
   */
  private val DELETEFOLDERS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#deleteFolders#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEFOLDERS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "folderIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "folderIds",
  )

  /**
   * One-parameter list for deleteFolders.
   */
  private val DELETEFOLDERS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETEFOLDERS_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, following the delete pattern.
   */
  private val DELETEFOLDERS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.notes#deleteFolders#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEFOLDERS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETEFOLDERS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.notes#deleteFolders",
  )

  /**
   * Key for persons/getPersons, first of 6 persons entries.
   */
  private val GETPERSONS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "persons",
    name = "getPersons",
    version = 1,
  )

  /**
   * personIds, category 8 and repeated; deletePersons has its own val with the same name and
   * shape.
   */
  private val GETPERSONS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#getPersons#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETPERSONS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "personIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "personIds",
  )

  /**
   * One-parameter list for getPersons.
   */
  private val GETPERSONS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETPERSONS_PARAMETER_1)

  /**
   * Returns repeated Person components, the same return as findPersons.
   */
  private val GETPERSONS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#getPersons#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons.Person",
    ),
    description = "GETPERSONS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETPERSONS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.persons#getPersons",
  )

  /**
   * Key for persons/findPersons at version 1.
   */
  private val FINDPERSONS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "persons",
    name = "findPersons",
    version = 1,
  )

  /**
   * A single FindPersonsParams value of category 3.
   */
  private val FINDPERSONS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#findPersons#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons.FindPersonsParams",
    ),
    description = "FINDPERSONS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findPersonsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findPersonsParams",
  )

  /**
   * One-parameter list for findPersons.
   */
  private val FINDPERSONS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDPERSONS_PARAMETER_1)

  /**
   * Returns repeated Person components.
   */
  private val FINDPERSONS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#findPersons#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons.Person",
    ),
    description = "FINDPERSONS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDPERSONS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.persons#findPersons",
  )

  /**
   * Key for persons/createPerson at version 1.
   */
  private val CREATEPERSON_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "persons",
    name = "createPerson",
    version = 1,
  )

  /**
   * A single CreatePersonParams value of category 3.
   */
  private val CREATEPERSON_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#createPerson#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons.CreatePersonParams",
    ),
    description = "CREATEPERSON_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createPersonParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createPersonParams",
  )

  /**
   * One-parameter list for createPerson.
   */
  private val CREATEPERSON_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEPERSON_PARAMETER_1)

  /**
   * Returns one Person.
   */
  private val CREATEPERSON: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#createPerson#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons.Person",
    ),
    description = "CREATEPERSON_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEPERSON_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.persons#createPerson",
  )

  /**
   * Key for persons/showPerson at version 1.
   */
  private val SHOWPERSON_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "persons",
    name = "showPerson",
    version = 1,
  )

  /**
   * A single personId of category 8.
   */
  private val SHOWPERSON_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#showPerson#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWPERSON_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "personId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "personId",
  )

  /**
   * One-parameter list for showPerson.
   */
  private val SHOWPERSON_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWPERSON_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWPERSON: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#showPerson#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWPERSON_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWPERSON_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.persons#showPerson",
  )

  /**
   * Key for persons/updatePerson at version 1.
   */
  private val UPDATEPERSON_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "persons",
    name = "updatePerson",
    version = 1,
  )

  /**
   * A single UpdatePersonParams value of category 3.
   */
  private val UPDATEPERSON_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#updatePerson#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons.UpdatePersonParams",
    ),
    description = "UPDATEPERSON_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updatePersonParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updatePersonParams",
  )

  /**
   * One-parameter list for updatePerson.
   */
  private val UPDATEPERSON_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEPERSON_PARAMETER_1)

  /**
   * Returns one Person, the same shape as createPerson's return.
   */
  private val UPDATEPERSON: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#updatePerson#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons.Person",
    ),
    description = "UPDATEPERSON_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEPERSON_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.persons#updatePerson",
  )

  /**
   * Key for persons/deletePersons, the last persons entry.
   */
  private val DELETEPERSONS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "persons",
    name = "deletePersons",
    version = 1,
  )

  /**
   * personIds, category 8 and repeated, declared separately from getPersons' matching parameter.
   */
  private val DELETEPERSONS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#deletePersons#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEPERSONS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "personIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "personIds",
  )

  /**
   * One-parameter list for deletePersons.
   */
  private val DELETEPERSONS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETEPERSONS_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component.
   */
  private val DELETEPERSONS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.persons#deletePersons#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETEPERSONS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETEPERSONS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.persons#deletePersons",
  )

  /**
   * Key for phone/findCallRecords, first of 7 phone entries.
   */
  private val FINDCALLRECORDS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "phone",
    name = "findCallRecords",
    version = 1,
  )

  /**
   * A single FindCallRecordsParams value of category 3.
   */
  private val FINDCALLRECORDS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#findCallRecords#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone.FindCallRecordsParams",
    ),
    description = "FINDCALLRECORDS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findCallRecordsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findCallRecordsParams",
  )

  /**
   * One-parameter list for findCallRecords.
   */
  private val FINDCALLRECORDS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDCALLRECORDS_PARAMETER_1)

  /**
   * Returns repeated CallRecord components from the phone package.
   */
  private val FINDCALLRECORDS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#findCallRecords#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone.CallRecord",
    ),
    description = "FINDCALLRECORDS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDCALLRECORDS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.phone#findCallRecords",
  )

  /**
   * Key for phone/makeCall at version 1.
   */
  private val MAKECALL_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "phone",
    name = "makeCall",
    version = 1,
  )

  /**
   * A single MakeCallParams value of category 3.
   */
  private val MAKECALL_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#makeCall#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone.MakeCallParams",
    ),
    description = "MAKECALL_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "makeCallParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "makeCallParams",
  )

  /**
   * One-parameter list for makeCall.
   */
  private val MAKECALL_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(MAKECALL_PARAMETER_1)

  /**
   * Returns category 9 with no component rather than a Call, unlike acceptCall and rejectCall.
   */
  private val MAKECALL: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#makeCall#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "MAKECALL_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = MAKECALL_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.phone#makeCall",
  )

  /**
   * Key for phone/deleteCallRecords at version 1.
   */
  private val DELETECALLRECORDS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "phone",
    name = "deleteCallRecords",
    version = 1,
  )

  /**
   * callRecordIds, category 8 and repeated.
   */
  private val DELETECALLRECORDS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#deleteCallRecords#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETECALLRECORDS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "callRecordIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "callRecordIds",
  )

  /**
   * One-parameter list for deleteCallRecords.
   */
  private val DELETECALLRECORDS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETECALLRECORDS_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, the delete shape.
   */
  private val DELETECALLRECORDS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#deleteCallRecords#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETECALLRECORDS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETECALLRECORDS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.phone#deleteCallRecords",
  )

  /**
   * Key for phone/acceptCall at version 1.
   */
  private val ACCEPTCALL_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "phone",
    name = "acceptCall",
    version = 1,
  )

  /**
   * A single AcceptCallParams value of category 3; rejectCall below has no counterpart parameter.
   */
  private val ACCEPTCALL_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#acceptCall#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone.AcceptCallParams",
    ),
    description = "ACCEPTCALL_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "acceptCallParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "acceptCallParams",
  )

  /**
   * One-parameter list for acceptCall.
   */
  private val ACCEPTCALL_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(ACCEPTCALL_PARAMETER_1)

  /**
   * Returns one Call component, the same return as rejectCall.
   */
  private val ACCEPTCALL: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#acceptCall#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone.Call",
    ),
    description = "ACCEPTCALL_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = ACCEPTCALL_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.phone#acceptCall",
  )

  /**
   * Key for phone/rejectCall at version 1.
   */
  private val REJECTCALL_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "phone",
    name = "rejectCall",
    version = 1,
  )

  /**
   * Empty list: rejectCall takes no arguments, even though acceptCall takes a params object.
   */
  private val REJECTCALL_PARAMETERS: List<AppFunctionParameterMetadata> = listOf()

  /**
   * Returns one Call, category 3; the only zero-parameter entry in this file whose return names a
   * component.
   */
  private val REJECTCALL: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#rejectCall#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone.Call",
    ),
    description = "REJECTCALL_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = REJECTCALL_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.phone#rejectCall",
  )

  /**
   * Key for phone/showCallRecord at version 1.
   */
  private val SHOWCALLRECORD_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "phone",
    name = "showCallRecord",
    version = 1,
  )

  /**
   * A single callRecordId of category 8, the non-repeated form of callRecordIds.
   */
  private val SHOWCALLRECORD_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#showCallRecord#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWCALLRECORD_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "callRecordId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "callRecordId",
  )

  /**
   * One-parameter list for showCallRecord.
   */
  private val SHOWCALLRECORD_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWCALLRECORD_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWCALLRECORD: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#showCallRecord#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWCALLRECORD_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWCALLRECORD_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.phone#showCallRecord",
  )

  /**
   * Key for phone/addToBlocklist, the last phone entry.
   */
  private val ADDTOBLOCKLIST_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "phone",
    name = "addToBlocklist",
    version = 1,
  )

  /**
   * A single AddToBlocklistParams value of category 3.
   */
  private val ADDTOBLOCKLIST_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#addToBlocklist#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone.AddToBlocklistParams",
    ),
    description = "ADDTOBLOCKLIST_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "addToBlocklistParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "addToBlocklistParams",
  )

  /**
   * One-parameter list for addToBlocklist.
   */
  private val ADDTOBLOCKLIST_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(ADDTOBLOCKLIST_PARAMETER_1)

  /**
   * Returns category 0 with no component.
   */
  private val ADDTOBLOCKLIST: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.phone#addToBlocklist#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "ADDTOBLOCKLIST_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = ADDTOBLOCKLIST_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.phone#addToBlocklist",
  )

  /**
   * Key for photos/findMediaItems, first of 12 photos entries.
   */
  private val FINDMEDIAITEMS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "findMediaItems",
    version = 1,
  )

  /**
   * A single FindMediaItemsParams value of category 3.
   */
  private val FINDMEDIAITEMS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#findMediaItems#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams",
    ),
    description = "FINDMEDIAITEMS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findMediaItemsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findMediaItemsParams",
  )

  /**
   * One-parameter list for findMediaItems.
   */
  private val FINDMEDIAITEMS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDMEDIAITEMS_PARAMETER_1)

  /**
   * Returns repeated MediaItem components; update, straighten and filter entries return one
   * MediaItem.
   */
  private val FINDMEDIAITEMS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#findMediaItems#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.MediaItem",
    ),
    description = "FINDMEDIAITEMS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDMEDIAITEMS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.photos#findMediaItems",
  )

  /**
   * Key for photos/updateMediaItem at version 1.
   */
  private val UPDATEMEDIAITEM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "updateMediaItem",
    version = 1,
  )

  /**
   * A single UpdateMediaItemParams value of category 3.
   */
  private val UPDATEMEDIAITEM_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#updateMediaItem#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.UpdateMediaItemParams",
    ),
    description = "UPDATEMEDIAITEM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateMediaItemParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateMediaItemParams",
  )

  /**
   * One-parameter list for updateMediaItem.
   */
  private val UPDATEMEDIAITEM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEMEDIAITEM_PARAMETER_1)

  /**
   * Returns one MediaItem.
   */
  private val UPDATEMEDIAITEM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#updateMediaItem#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.MediaItem",
    ),
    description = "UPDATEMEDIAITEM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEMEDIAITEM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.photos#updateMediaItem",
  )

  /**
   * Key for photos/straightenMediaItem at version 1.
   */
  private val STRAIGHTENMEDIAITEM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "straightenMediaItem",
    version = 1,
  )

  /**
   * A single StraightenMediaItemParams value; showMediaItemStraightenEditor below reuses both this
   * component and this parameter name.
   */
  private val STRAIGHTENMEDIAITEM_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#straightenMediaItem#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams",
    ),
    description = "STRAIGHTENMEDIAITEM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "straightenMediaItemParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "straightenMediaItemParams",
  )

  /**
   * One-parameter list for straightenMediaItem.
   */
  private val STRAIGHTENMEDIAITEM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(STRAIGHTENMEDIAITEM_PARAMETER_1)

  /**
   * Returns one MediaItem, the same shape as updateMediaItem's return.
   */
  private val STRAIGHTENMEDIAITEM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#straightenMediaItem#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.MediaItem",
    ),
    description = "STRAIGHTENMEDIAITEM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = STRAIGHTENMEDIAITEM_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.photos#straightenMediaItem",
  )

  /**
   * Key for photos/showMediaItemStraightenEditor at version 1.
   */
  private val SHOWMEDIAITEMSTRAIGHTENEDITOR_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "showMediaItemStraightenEditor",
    version = 1,
  )

  /**
   * Same component and same name, straightenMediaItemParams, as straightenMediaItem's parameter,
   * but a separate val whose description constant is its own; only the data type name and
   * description differ.
   */
  private val SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemStraightenEditor#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams",
    ),
    description = "SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "straightenMediaItemParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "straightenMediaItemParams",
  )

  /**
   * One-parameter list for showMediaItemStraightenEditor.
   */
  private val SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETER_1)

  /**
   * Returns category 9 with no component, so it differs from straightenMediaItem in its return,
   * not in its input.
   */
  private val SHOWMEDIAITEMSTRAIGHTENEDITOR: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemStraightenEditor#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWMEDIAITEMSTRAIGHTENEDITOR_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemStraightenEditor",
  )

  /**
   * Key for photos/setMediaItemFilter at version 1.
   */
  private val SETMEDIAITEMFILTER_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "setMediaItemFilter",
    version = 1,
  )

  /**
   * A single SetMediaItemFilterParams value; showMediaItemFilterEditor reuses this component and
   * parameter name.
   */
  private val SETMEDIAITEMFILTER_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#setMediaItemFilter#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams",
    ),
    description = "SETMEDIAITEMFILTER_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "setMediaItemFilterParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "setMediaItemFilterParams",
  )

  /**
   * One-parameter list for setMediaItemFilter.
   */
  private val SETMEDIAITEMFILTER_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SETMEDIAITEMFILTER_PARAMETER_1)

  /**
   * Returns one MediaItem.
   */
  private val SETMEDIAITEMFILTER: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#setMediaItemFilter#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.MediaItem",
    ),
    description = "SETMEDIAITEMFILTER_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SETMEDIAITEMFILTER_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.photos#setMediaItemFilter",
  )

  /**
   * Key for photos/showMediaItemFilterEditor at version 1.
   */
  private val SHOWMEDIAITEMFILTEREDITOR_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "showMediaItemFilterEditor",
    version = 1,
  )

  /**
   * Same SetMediaItemFilterParams component and setMediaItemFilterParams name as
   * setMediaItemFilter's parameter, mirroring the straighten pair above.
   */
  private val SHOWMEDIAITEMFILTEREDITOR_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemFilterEditor#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams",
    ),
    description = "SHOWMEDIAITEMFILTEREDITOR_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "setMediaItemFilterParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "setMediaItemFilterParams",
  )

  /**
   * One-parameter list for showMediaItemFilterEditor.
   */
  private val SHOWMEDIAITEMFILTEREDITOR_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWMEDIAITEMFILTEREDITOR_PARAMETER_1)

  /**
   * Returns category 9 with no component, where setMediaItemFilter returns a MediaItem.
   */
  private val SHOWMEDIAITEMFILTEREDITOR: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemFilterEditor#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWMEDIAITEMFILTEREDITOR_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWMEDIAITEMFILTEREDITOR_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemFilterEditor",
  )

  /**
   * Key for photos/showMediaItem at version 1.
   */
  private val SHOWMEDIAITEM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "showMediaItem",
    version = 1,
  )

  /**
   * A single mediaItemId of category 8.
   */
  private val SHOWMEDIAITEM_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#showMediaItem#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWMEDIAITEM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "mediaItemId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "mediaItemId",
  )

  /**
   * One-parameter list for showMediaItem.
   */
  private val SHOWMEDIAITEM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWMEDIAITEM_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWMEDIAITEM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#showMediaItem#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWMEDIAITEM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWMEDIAITEM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.photos#showMediaItem",
  )

  /**
   * Key for photos/getMediaItemContentUris at version 1.
   */
  private val GETMEDIAITEMCONTENTURIS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "getMediaItemContentUris",
    version = 1,
  )

  /**
   * mediaItemIds, category 8 and repeated.
   */
  private val GETMEDIAITEMCONTENTURIS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#getMediaItemContentUris#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETMEDIAITEMCONTENTURIS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "mediaItemIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "mediaItemIds",
  )

  /**
   * One-parameter list for getMediaItemContentUris.
   */
  private val GETMEDIAITEMCONTENTURIS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETMEDIAITEMCONTENTURIS_PARAMETER_1)

  /**
   * Returns repeated Uri from the shared v1.types package, the same shape as getFileContentUris
   * and getVideoContentUris.
   */
  private val GETMEDIAITEMCONTENTURIS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#getMediaItemContentUris#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.types.Uri",
    ),
    description = "GETMEDIAITEMCONTENTURIS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETMEDIAITEMCONTENTURIS_PARAMETERS,
    qualifiedName =
        "com.google.android.appfunctions.schema.common.v1.photos#getMediaItemContentUris",
  )

  /**
   * Key for photos/findAlbums; the album entries share the photos category.
   */
  private val FINDALBUMS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "findAlbums",
    version = 1,
  )

  /**
   * A single FindAlbumsParams value of category 3.
   */
  private val FINDALBUMS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#findAlbums#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams",
    ),
    description = "FINDALBUMS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findAlbumsParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findAlbumsParams",
  )

  /**
   * One-parameter list for findAlbums.
   */
  private val FINDALBUMS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDALBUMS_PARAMETER_1)

  /**
   * Returns repeated Album components.
   */
  private val FINDALBUMS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#findAlbums#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.Album",
    ),
    description = "FINDALBUMS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDALBUMS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.photos#findAlbums",
  )

  /**
   * Key for photos/createAlbum at version 1.
   */
  private val CREATEALBUM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "createAlbum",
    version = 1,
  )

  /**
   * A single CreateAlbumParams value of category 3.
   */
  private val CREATEALBUM_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#createAlbum#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.CreateAlbumParams",
    ),
    description = "CREATEALBUM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createAlbumParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createAlbumParams",
  )

  /**
   * One-parameter list for createAlbum.
   */
  private val CREATEALBUM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATEALBUM_PARAMETER_1)

  /**
   * Returns one Album.
   */
  private val CREATEALBUM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#createAlbum#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.Album",
    ),
    description = "CREATEALBUM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATEALBUM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.photos#createAlbum",
  )

  /**
   * Key for photos/updateAlbum at version 1.
   */
  private val UPDATEALBUM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "updateAlbum",
    version = 1,
  )

  /**
   * A single UpdateAlbumParams value of category 3.
   */
  private val UPDATEALBUM_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#updateAlbum#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.UpdateAlbumParams",
    ),
    description = "UPDATEALBUM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateAlbumParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateAlbumParams",
  )

  /**
   * One-parameter list for updateAlbum.
   */
  private val UPDATEALBUM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATEALBUM_PARAMETER_1)

  /**
   * Returns one Album, the same shape as createAlbum's return.
   */
  private val UPDATEALBUM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#updateAlbum#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos.Album",
    ),
    description = "UPDATEALBUM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATEALBUM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.photos#updateAlbum",
  )

  /**
   * Key for photos/showAlbum, the last photos entry; photos has no delete entry for albums or
   * media items.
   */
  private val SHOWALBUM_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "photos",
    name = "showAlbum",
    version = 1,
  )

  /**
   * A single albumId of category 8.
   */
  private val SHOWALBUM_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#showAlbum#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWALBUM_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "albumId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "albumId",
  )

  /**
   * One-parameter list for showAlbum.
   */
  private val SHOWALBUM_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWALBUM_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWALBUM: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.photos#showAlbum#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWALBUM_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWALBUM_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.photos#showAlbum",
  )

  /**
   * Key for tasks/findTasks, first of 11 tasks entries covering tasks and task categories.
   */
  private val FINDTASKS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "findTasks",
    version = 1,
  )

  /**
   * A single FindTasksParams value of category 3.
   */
  private val FINDTASKS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#findTasks#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.FindTasksParams",
    ),
    description = "FINDTASKS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findTasksParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findTasksParams",
  )

  /**
   * One-parameter list for findTasks.
   */
  private val FINDTASKS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDTASKS_PARAMETER_1)

  /**
   * Returns repeated Task components, the same return as getTasks.
   */
  private val FINDTASKS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#findTasks#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.Task",
    ),
    description = "FINDTASKS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDTASKS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#findTasks",
  )

  /**
   * Key for tasks/getTasks at version 1.
   */
  private val GETTASKS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "getTasks",
    version = 1,
  )

  /**
   * taskIds, category 8 and repeated; deleteTasks declares the same name and shape in its own val.
   */
  private val GETTASKS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#getTasks#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETTASKS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "taskIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "taskIds",
  )

  /**
   * One-parameter list for getTasks.
   */
  private val GETTASKS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETTASKS_PARAMETER_1)

  /**
   * Returns repeated Task components.
   */
  private val GETTASKS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#getTasks#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.Task",
    ),
    description = "GETTASKS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETTASKS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#getTasks",
  )

  /**
   * Key for tasks/createTask at version 1.
   */
  private val CREATETASK_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "createTask",
    version = 1,
  )

  /**
   * A single CreateTaskParams value of category 3.
   */
  private val CREATETASK_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#createTask#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.CreateTaskParams",
    ),
    description = "CREATETASK_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createTaskParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createTaskParams",
  )

  /**
   * One-parameter list for createTask.
   */
  private val CREATETASK_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATETASK_PARAMETER_1)

  /**
   * Returns one Task.
   */
  private val CREATETASK: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#createTask#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.Task",
    ),
    description = "CREATETASK_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATETASK_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#createTask",
  )

  /**
   * Key for tasks/updateTask at version 1.
   */
  private val UPDATETASK_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "updateTask",
    version = 1,
  )

  /**
   * A single UpdateTaskParams value of category 3.
   */
  private val UPDATETASK_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#updateTask#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskParams",
    ),
    description = "UPDATETASK_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateTaskParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateTaskParams",
  )

  /**
   * One-parameter list for updateTask.
   */
  private val UPDATETASK_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATETASK_PARAMETER_1)

  /**
   * Returns one Task, the same shape as createTask's return.
   */
  private val UPDATETASK: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#updateTask#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.Task",
    ),
    description = "UPDATETASK_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATETASK_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#updateTask",
  )

  /**
   * Key for tasks/deleteTasks at version 1.
   */
  private val DELETETASKS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "deleteTasks",
    version = 1,
  )

  /**
   * taskIds, category 8 and repeated.
   */
  private val DELETETASKS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#deleteTasks#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETETASKS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "taskIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "taskIds",
  )

  /**
   * One-parameter list for deleteTasks.
   */
  private val DELETETASKS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETETASKS_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component.
   */
  private val DELETETASKS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#deleteTasks#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETETASKS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETETASKS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#deleteTasks",
  )

  /**
   * Key for tasks/showTask at version 1.
   */
  private val SHOWTASK_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "showTask",
    version = 1,
  )

  /**
   * A single taskId of category 8.
   */
  private val SHOWTASK_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#showTask#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWTASK_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "taskId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "taskId",
  )

  /**
   * One-parameter list for showTask.
   */
  private val SHOWTASK_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWTASK_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWTASK: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#showTask#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWTASK_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWTASK_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#showTask",
  )

  /**
   * Key for tasks/findTaskCategories; the key category is tasks, which is unrelated to the integer
   * category fields on the data types.
   */
  private val FINDTASKCATEGORIES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "findTaskCategories",
    version = 1,
  )

  /**
   * A single FindTaskCategoriesParams value of category 3.
   */
  private val FINDTASKCATEGORIES_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#findTaskCategories#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.FindTaskCategoriesParams",
    ),
    description = "FINDTASKCATEGORIES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findTaskCategoriesParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findTaskCategoriesParams",
  )

  /**
   * One-parameter list for findTaskCategories.
   */
  private val FINDTASKCATEGORIES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDTASKCATEGORIES_PARAMETER_1)

  /**
   * Returns repeated TaskCategory components.
   */
  private val FINDTASKCATEGORIES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#findTaskCategories#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory",
    ),
    description = "FINDTASKCATEGORIES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDTASKCATEGORIES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#findTaskCategories",
  )

  /**
   * Key for tasks/createTaskCategory at version 1.
   */
  private val CREATETASKCATEGORY_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "createTaskCategory",
    version = 1,
  )

  /**
   * A single CreateTaskCategoryParams value of category 3.
   */
  private val CREATETASKCATEGORY_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#createTaskCategory#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.CreateTaskCategoryParams",
    ),
    description = "CREATETASKCATEGORY_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "createTaskCategoryParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "createTaskCategoryParams",
  )

  /**
   * One-parameter list for createTaskCategory.
   */
  private val CREATETASKCATEGORY_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(CREATETASKCATEGORY_PARAMETER_1)

  /**
   * Returns one TaskCategory.
   */
  private val CREATETASKCATEGORY: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#createTaskCategory#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory",
    ),
    description = "CREATETASKCATEGORY_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = CREATETASKCATEGORY_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#createTaskCategory",
  )

  /**
   * Key for tasks/updateTaskCategory at version 1.
   */
  private val UPDATETASKCATEGORY_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "updateTaskCategory",
    version = 1,
  )

  /**
   * A single UpdateTaskCategoryParams value of category 3.
   */
  private val UPDATETASKCATEGORY_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#updateTaskCategory#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskCategoryParams",
    ),
    description = "UPDATETASKCATEGORY_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "updateTaskCategoryParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "updateTaskCategoryParams",
  )

  /**
   * One-parameter list for updateTaskCategory.
   */
  private val UPDATETASKCATEGORY_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(UPDATETASKCATEGORY_PARAMETER_1)

  /**
   * Returns one TaskCategory, the same shape as createTaskCategory's return.
   */
  private val UPDATETASKCATEGORY: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#updateTaskCategory#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory",
    ),
    description = "UPDATETASKCATEGORY_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = UPDATETASKCATEGORY_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#updateTaskCategory",
  )

  /**
   * Key for tasks/deleteTaskCategories at version 1.
   */
  private val DELETETASKCATEGORIES_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "deleteTaskCategories",
    version = 1,
  )

  /**
   * taskCategoryIds, category 8 and repeated.
   */
  private val DELETETASKCATEGORIES_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#deleteTaskCategories#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETETASKCATEGORIES_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "taskCategoryIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "taskCategoryIds",
  )

  /**
   * One-parameter list for deleteTaskCategories.
   */
  private val DELETETASKCATEGORIES_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(DELETETASKCATEGORIES_PARAMETER_1)

  /**
   * Returns category 8, repeated, no component, the delete shape.
   */
  private val DELETETASKCATEGORIES: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#deleteTaskCategories#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "DELETETASKCATEGORIES_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = DELETETASKCATEGORIES_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#deleteTaskCategories",
  )

  /**
   * Key for tasks/showTaskCategory, the last tasks entry.
   */
  private val SHOWTASKCATEGORY_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "tasks",
    name = "showTaskCategory",
    version = 1,
  )

  /**
   * A single taskCategoryId of category 8.
   */
  private val SHOWTASKCATEGORY_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#showTaskCategory#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWTASKCATEGORY_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "taskCategoryId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "taskCategoryId",
  )

  /**
   * One-parameter list for showTaskCategory.
   */
  private val SHOWTASKCATEGORY_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWTASKCATEGORY_PARAMETER_1)

  /**
   * Returns category 9 with no component.
   */
  private val SHOWTASKCATEGORY: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.tasks#showTaskCategory#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "SHOWTASKCATEGORY_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = SHOWTASKCATEGORY_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.tasks#showTaskCategory",
  )

  /**
   * Key for video/getTranscripts, first of 5 video entries.
   */
  private val GETTRANSCRIPTS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "video",
    name = "getTranscripts",
    version = 1,
  )

  /**
   * transcriptIds, category 8 and repeated.
   */
  private val GETTRANSCRIPTS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#getTranscripts#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETTRANSCRIPTS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "transcriptIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "transcriptIds",
  )

  /**
   * One-parameter list for getTranscripts.
   */
  private val GETTRANSCRIPTS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETTRANSCRIPTS_PARAMETER_1)

  /**
   * Returns repeated Transcript components from the video package.
   */
  private val GETTRANSCRIPTS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#getTranscripts#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video.Transcript",
    ),
    description = "GETTRANSCRIPTS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETTRANSCRIPTS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.video#getTranscripts",
  )

  /**
   * Key for video/playVideo at version 1.
   */
  private val PLAYVIDEO_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "video",
    name = "playVideo",
    version = 1,
  )

  /**
   * A single videoId of category 8.
   */
  private val PLAYVIDEO_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#playVideo#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "PLAYVIDEO_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "videoId",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "videoId",
  )

  /**
   * One-parameter list for playVideo.
   */
  private val PLAYVIDEO_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(PLAYVIDEO_PARAMETER_1)

  /**
   * Returns category 9 with no component, while the music play entries return category 0.
   */
  private val PLAYVIDEO: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#playVideo#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 9,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "PLAYVIDEO_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = PLAYVIDEO_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.video#playVideo",
  )

  /**
   * Key for video/stopVideo at version 1.
   */
  private val STOPVIDEO_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "video",
    name = "stopVideo",
    version = 1,
  )

  /**
   * Empty list: stopVideo takes no arguments, like stopMusic.
   */
  private val STOPVIDEO_PARAMETERS: List<AppFunctionParameterMetadata> = listOf()

  /**
   * Returns category 0 with no component, the same as stopMusic.
   */
  private val STOPVIDEO: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#stopVideo#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 0,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "STOPVIDEO_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = STOPVIDEO_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.video#stopVideo",
  )

  /**
   * Key for video/findVideos at version 1.
   */
  private val FINDVIDEOS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "video",
    name = "findVideos",
    version = 1,
  )

  /**
   * A single FindVideosParams value of category 3.
   */
  private val FINDVIDEOS_PARAMETER_1: AppFunctionParameterMetadata = AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#findVideos#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = false,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video.FindVideosParams",
    ),
    description = "FINDVIDEOS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "findVideosParams",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "findVideosParams",
  )

  /**
   * One-parameter list for findVideos.
   */
  private val FINDVIDEOS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(FINDVIDEOS_PARAMETER_1)

  /**
   * Returns repeated VideoItem components.
   */
  private val FINDVIDEOS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#findVideos#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video.VideoItem",
    ),
    description = "FINDVIDEOS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = FINDVIDEOS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.video#findVideos",
  )

  /**
   * Key for video/getVideoContentUris, the last of the 118 keys.
   */
  private val GETVIDEOCONTENTURIS_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey(
    category = "video",
    name = "getVideoContentUris",
    version = 1,
  )

  /**
   * videoIds, category 8 and repeated.
   */
  private val GETVIDEOCONTENTURIS_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#getVideoContentUris#PARAMETER_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 8,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName = null,
    ),
    description = "GETVIDEOCONTENTURIS_PARAMETER_DESCRIPTION_TEMPLATE",
    name = "videoIds",
    packageName = "androidx.appsearch.functions",
    qualifiedName = "videoIds",
  )

  /**
   * One-parameter list for getVideoContentUris.
   */
  private val GETVIDEOCONTENTURIS_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(GETVIDEOCONTENTURIS_PARAMETER_1)

  /**
   * Returns repeated Uri from the shared v1.types package, the fourth entry with this return
   * shape.
   */
  private val GETVIDEOCONTENTURIS: AppFunctionMetadata = AppFunctionMetadata(
    dataType = AppFunctionDataTypeMetadata(
      qualifiedName =
          "com.google.android.appfunctions.schema.common.v1.video#getVideoContentUris#RETURN_TYPE",
      packageName = "androidx.appsearch.functions",
      category = 3,
      isRepeated = true,
      isNullable = false,
      componentQualifiedName =
          "com.google.android.appfunctions.schema.common.v1.types.Uri",
    ),
    description = "GETVIDEOCONTENTURIS_DESCRIPTION_TEMPLATE",
    isEnabledByDefault = true,
    packageName = "androidx.appsearch.functions",
    parameters = GETVIDEOCONTENTURIS_PARAMETERS,
    qualifiedName = "com.google.android.appfunctions.schema.common.v1.video#getVideoContentUris",
  )

  /**
   * The only non-private member: overrides the interface property with a mapOf of all 118
   * key-to-metadata pairs, grouped by category in declaration order. mapOf keeps that insertion
   * order when iterated, and if two keys compared equal, the later pair would silently replace the
   * earlier one. A new function therefore needs a unique key, its own vals above this line, and a
   * pair here, or lookups never reach it. Declaring this map above any of those vals would read
   * them before they are assigned.
   */
  override val schemaFunctionMap: Map<SchemaFunctionKey, AppFunctionMetadata> = mapOf(
    SHOWSITE_SCHEMA_KEY to SHOWSITE,
    SHOWBOOKMARK_SCHEMA_KEY to SHOWBOOKMARK,
    GETHISTORIES_SCHEMA_KEY to GETHISTORIES,
    FINDBOOKMARKS_SCHEMA_KEY to FINDBOOKMARKS,
    CREATEBOOKMARK_SCHEMA_KEY to CREATEBOOKMARK,
    UPDATEBOOKMARK_SCHEMA_KEY to UPDATEBOOKMARK,
    DELETEBOOKMARKS_SCHEMA_KEY to DELETEBOOKMARKS,
    FINDTABS_SCHEMA_KEY to FINDTABS,
    SHOWTAB_SCHEMA_KEY to SHOWTAB,
    CLOSETABS_SCHEMA_KEY to CLOSETABS,
    FINDEVENTS_SCHEMA_KEY to FINDEVENTS,
    GETEVENTS_SCHEMA_KEY to GETEVENTS,
    CREATEEVENT_SCHEMA_KEY to CREATEEVENT,
    UPDATEEVENT_SCHEMA_KEY to UPDATEEVENT,
    DELETEEVENTS_SCHEMA_KEY to DELETEEVENTS,
    SHOWEVENT_SCHEMA_KEY to SHOWEVENT,
    SCANDOCUMENT_SCHEMA_KEY to SCANDOCUMENT,
    TAKEPHOTO_SCHEMA_KEY to TAKEPHOTO,
    CREATEALARM_SCHEMA_KEY to CREATEALARM,
    CREATEALARMS_SCHEMA_KEY to CREATEALARMS,
    FINDALARMS_SCHEMA_KEY to FINDALARMS,
    GETALARMS_SCHEMA_KEY to GETALARMS,
    UPDATEALARM_SCHEMA_KEY to UPDATEALARM,
    DELETEALARMS_SCHEMA_KEY to DELETEALARMS,
    SHOWALARM_SCHEMA_KEY to SHOWALARM,
    CREATETIMER_SCHEMA_KEY to CREATETIMER,
    CREATETIMERS_SCHEMA_KEY to CREATETIMERS,
    FINDTIMERS_SCHEMA_KEY to FINDTIMERS,
    GETTIMERS_SCHEMA_KEY to GETTIMERS,
    UPDATETIMER_SCHEMA_KEY to UPDATETIMER,
    DELETETIMERS_SCHEMA_KEY to DELETETIMERS,
    SHOWTIMER_SCHEMA_KEY to SHOWTIMER,
    STARTSTOPWATCH_SCHEMA_KEY to STARTSTOPWATCH,
    STOPSTOPWATCH_SCHEMA_KEY to STOPSTOPWATCH,
    RESETSTOPWATCH_SCHEMA_KEY to RESETSTOPWATCH,
    SHOWSTOPWATCH_SCHEMA_KEY to SHOWSTOPWATCH,
    FINDEMAILS_SCHEMA_KEY to FINDEMAILS,
    CREATEEMAILDRAFT_SCHEMA_KEY to CREATEEMAILDRAFT,
    SENDEMAIL_SCHEMA_KEY to SENDEMAIL,
    DELETEEMAILS_SCHEMA_KEY to DELETEEMAILS,
    UPDATEEMAIL_SCHEMA_KEY to UPDATEEMAIL,
    SHOWEMAIL_SCHEMA_KEY to SHOWEMAIL,
    FINDACCOUNTS_SCHEMA_KEY to FINDACCOUNTS,
    FINDFILES_SCHEMA_KEY to FINDFILES,
    SHOWFILE_SCHEMA_KEY to SHOWFILE,
    GETFILECONTENTURIS_SCHEMA_KEY to GETFILECONTENTURIS,
    SENDMESSAGE_SCHEMA_KEY to SENDMESSAGE,
    CREATEANDSHOWMESSAGEDRAFT_SCHEMA_KEY to CREATEANDSHOWMESSAGEDRAFT,
    FINDMESSAGES_SCHEMA_KEY to FINDMESSAGES,
    REPLYMESSAGE_SCHEMA_KEY to REPLYMESSAGE,
    DELETEMESSAGES_SCHEMA_KEY to DELETEMESSAGES,
    FORWARDMESSAGE_SCHEMA_KEY to FORWARDMESSAGE,
    SHOWMESSAGE_SCHEMA_KEY to SHOWMESSAGE,
    FINDMUSICITEMS_SCHEMA_KEY to FINDMUSICITEMS,
    CREATEPERSONALPLAYLIST_SCHEMA_KEY to CREATEPERSONALPLAYLIST,
    UPDATEPERSONALPLAYLIST_SCHEMA_KEY to UPDATEPERSONALPLAYLIST,
    DELETEPERSONALPLAYLISTS_SCHEMA_KEY to DELETEPERSONALPLAYLISTS,
    PLAYMUSICITEM_SCHEMA_KEY to PLAYMUSICITEM,
    SHOWPERSONALPLAYLIST_SCHEMA_KEY to SHOWPERSONALPLAYLIST,
    PLAYPERSONALPLAYLIST_SCHEMA_KEY to PLAYPERSONALPLAYLIST,
    STOPMUSIC_SCHEMA_KEY to STOPMUSIC,
    FINDDIRECTIONS_SCHEMA_KEY to FINDDIRECTIONS,
    RENDERMAPWITHROUTEIMAGE_SCHEMA_KEY to RENDERMAPWITHROUTEIMAGE,
    SHOWROUTEINMAP_SCHEMA_KEY to SHOWROUTEINMAP,
    FINDNEARBYDEVICES_SCHEMA_KEY to FINDNEARBYDEVICES,
    SHAREFILESTONEARBYDEVICE_SCHEMA_KEY to SHAREFILESTONEARBYDEVICE,
    FINDNOTES_SCHEMA_KEY to FINDNOTES,
    CREATENOTE_SCHEMA_KEY to CREATENOTE,
    UPDATENOTE_SCHEMA_KEY to UPDATENOTE,
    DELETENOTES_SCHEMA_KEY to DELETENOTES,
    SHOWNOTE_SCHEMA_KEY to SHOWNOTE,
    SHOWNOTEVIEW_SCHEMA_KEY to SHOWNOTEVIEW,
    GETNOTES_SCHEMA_KEY to GETNOTES,
    FINDFOLDERS_SCHEMA_KEY to FINDFOLDERS,
    CREATEFOLDER_SCHEMA_KEY to CREATEFOLDER,
    UPDATEFOLDER_SCHEMA_KEY to UPDATEFOLDER,
    DELETEFOLDERS_SCHEMA_KEY to DELETEFOLDERS,
    GETPERSONS_SCHEMA_KEY to GETPERSONS,
    FINDPERSONS_SCHEMA_KEY to FINDPERSONS,
    CREATEPERSON_SCHEMA_KEY to CREATEPERSON,
    SHOWPERSON_SCHEMA_KEY to SHOWPERSON,
    UPDATEPERSON_SCHEMA_KEY to UPDATEPERSON,
    DELETEPERSONS_SCHEMA_KEY to DELETEPERSONS,
    FINDCALLRECORDS_SCHEMA_KEY to FINDCALLRECORDS,
    MAKECALL_SCHEMA_KEY to MAKECALL,
    DELETECALLRECORDS_SCHEMA_KEY to DELETECALLRECORDS,
    ACCEPTCALL_SCHEMA_KEY to ACCEPTCALL,
    REJECTCALL_SCHEMA_KEY to REJECTCALL,
    SHOWCALLRECORD_SCHEMA_KEY to SHOWCALLRECORD,
    ADDTOBLOCKLIST_SCHEMA_KEY to ADDTOBLOCKLIST,
    FINDMEDIAITEMS_SCHEMA_KEY to FINDMEDIAITEMS,
    UPDATEMEDIAITEM_SCHEMA_KEY to UPDATEMEDIAITEM,
    STRAIGHTENMEDIAITEM_SCHEMA_KEY to STRAIGHTENMEDIAITEM,
    SHOWMEDIAITEMSTRAIGHTENEDITOR_SCHEMA_KEY to SHOWMEDIAITEMSTRAIGHTENEDITOR,
    SETMEDIAITEMFILTER_SCHEMA_KEY to SETMEDIAITEMFILTER,
    SHOWMEDIAITEMFILTEREDITOR_SCHEMA_KEY to SHOWMEDIAITEMFILTEREDITOR,
    SHOWMEDIAITEM_SCHEMA_KEY to SHOWMEDIAITEM,
    GETMEDIAITEMCONTENTURIS_SCHEMA_KEY to GETMEDIAITEMCONTENTURIS,
    FINDALBUMS_SCHEMA_KEY to FINDALBUMS,
    CREATEALBUM_SCHEMA_KEY to CREATEALBUM,
    UPDATEALBUM_SCHEMA_KEY to UPDATEALBUM,
    SHOWALBUM_SCHEMA_KEY to SHOWALBUM,
    FINDTASKS_SCHEMA_KEY to FINDTASKS,
    GETTASKS_SCHEMA_KEY to GETTASKS,
    CREATETASK_SCHEMA_KEY to CREATETASK,
    UPDATETASK_SCHEMA_KEY to UPDATETASK,
    DELETETASKS_SCHEMA_KEY to DELETETASKS,
    SHOWTASK_SCHEMA_KEY to SHOWTASK,
    FINDTASKCATEGORIES_SCHEMA_KEY to FINDTASKCATEGORIES,
    CREATETASKCATEGORY_SCHEMA_KEY to CREATETASKCATEGORY,
    UPDATETASKCATEGORY_SCHEMA_KEY to UPDATETASKCATEGORY,
    DELETETASKCATEGORIES_SCHEMA_KEY to DELETETASKCATEGORIES,
    SHOWTASKCATEGORY_SCHEMA_KEY to SHOWTASKCATEGORY,
    GETTRANSCRIPTS_SCHEMA_KEY to GETTRANSCRIPTS,
    PLAYVIDEO_SCHEMA_KEY to PLAYVIDEO,
    STOPVIDEO_SCHEMA_KEY to STOPVIDEO,
    FINDVIDEOS_SCHEMA_KEY to FINDVIDEOS,
    GETVIDEOCONTENTURIS_SCHEMA_KEY to GETVIDEOCONTENTURIS,
  )
}
