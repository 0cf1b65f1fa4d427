package com.google.android.appfunctions.schema.agent.internal

import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.AppFunctionParameterMetadata

/**
 * For each schema function this class holds up to four read-only values, always declared in the
 * same order: SCHEMA_KEY, PARAMETER_1, PARAMETERS, then the AppFunctionMetadata itself. Kotlin
 * runs property initializers and init blocks in textual order. Any value that reads another of
 * these values must therefore be set after that value, or it sees an unset field. Keeping the
 * group order intact preserves that rule when functions are added.
 */
public class SchemaFunctionInventory_Impl : SchemaFunctionInventory {
  /**
   * This is the only key given its value at its declaration. It combines the string "browser", the
   * name "showSite" and the integer 1. The name is the val prefix in lower camel case, so SHOWSITE
   * maps to "showSite". Renaming one side without the other breaks that correspondence.
   */
  private val SHOWSITE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey("browser", "showSite", 1)

  /**
   * Being a val, each of these values is assigned exactly once during construction and cannot be
   * reassigned afterwards. Every value here is private, so nothing outside this class reads them
   * directly.
   */
  private val SHOWSITE_PARAMETER_1: AppFunctionParameterMetadata

  /**
   * The list type is the read-only Kotlin List, so holders of this reference cannot add or remove
   * parameters through it.
   */
  private val SHOWSITE_PARAMETERS: List<AppFunctionParameterMetadata>

  /**
   * The metadata for a function is declared last in its group, after its key and parameters.
   */
  private val SHOWSITE: AppFunctionMetadata

  private val SHOWBOOKMARK_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWBOOKMARK: AppFunctionMetadata

  private val GETHISTORIES_SCHEMA_KEY: SchemaFunctionKey

  private val GETHISTORIES_PARAMETER_1: AppFunctionParameterMetadata

  private val GETHISTORIES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETHISTORIES: AppFunctionMetadata

  private val FINDBOOKMARKS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDBOOKMARKS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDBOOKMARKS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDBOOKMARKS: AppFunctionMetadata

  private val CREATEBOOKMARK_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEBOOKMARK: AppFunctionMetadata

  private val UPDATEBOOKMARK_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEBOOKMARK: AppFunctionMetadata

  private val DELETEBOOKMARKS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEBOOKMARKS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEBOOKMARKS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEBOOKMARKS: AppFunctionMetadata

  private val FINDTABS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDTABS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDTABS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDTABS: AppFunctionMetadata

  private val SHOWTAB_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWTAB_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWTAB_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWTAB: AppFunctionMetadata

  private val CLOSETABS_SCHEMA_KEY: SchemaFunctionKey

  private val CLOSETABS_PARAMETER_1: AppFunctionParameterMetadata

  private val CLOSETABS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CLOSETABS: AppFunctionMetadata

  private val FINDEVENTS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDEVENTS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDEVENTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDEVENTS: AppFunctionMetadata

  private val GETEVENTS_SCHEMA_KEY: SchemaFunctionKey

  private val GETEVENTS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETEVENTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETEVENTS: AppFunctionMetadata

  private val CREATEEVENT_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEEVENT_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEEVENT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEEVENT: AppFunctionMetadata

  private val UPDATEEVENT_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEEVENT_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEEVENT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEEVENT: AppFunctionMetadata

  private val DELETEEVENTS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEEVENTS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEEVENTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEEVENTS: AppFunctionMetadata

  private val SHOWEVENT_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWEVENT_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWEVENT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWEVENT: AppFunctionMetadata

  private val SCANDOCUMENT_SCHEMA_KEY: SchemaFunctionKey

  private val SCANDOCUMENT_PARAMETER_1: AppFunctionParameterMetadata

  private val SCANDOCUMENT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SCANDOCUMENT: AppFunctionMetadata

  private val TAKEPHOTO_SCHEMA_KEY: SchemaFunctionKey

  private val TAKEPHOTO_PARAMETER_1: AppFunctionParameterMetadata

  private val TAKEPHOTO_PARAMETERS: List<AppFunctionParameterMetadata>

  private val TAKEPHOTO: AppFunctionMetadata

  private val CREATEALARM_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEALARM_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEALARM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEALARM: AppFunctionMetadata

  /**
   * CREATEALARMS is a separate function from CREATEALARM, with its own key, parameter and
   * metadata. The same holds for CREATETIMERS and CREATETIMER below, so the singular and plural
   * names must not be merged.
   */
  private val CREATEALARMS_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEALARMS_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEALARMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEALARMS: AppFunctionMetadata

  private val FINDALARMS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDALARMS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDALARMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDALARMS: AppFunctionMetadata

  private val GETALARMS_SCHEMA_KEY: SchemaFunctionKey

  private val GETALARMS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETALARMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETALARMS: AppFunctionMetadata

  private val UPDATEALARM_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEALARM_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEALARM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEALARM: AppFunctionMetadata

  private val DELETEALARMS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEALARMS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEALARMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEALARMS: AppFunctionMetadata

  private val SHOWALARM_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWALARM_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWALARM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWALARM: AppFunctionMetadata

  private val CREATETIMER_SCHEMA_KEY: SchemaFunctionKey

  private val CREATETIMER_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATETIMER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATETIMER: AppFunctionMetadata

  private val CREATETIMERS_SCHEMA_KEY: SchemaFunctionKey

  private val CREATETIMERS_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATETIMERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATETIMERS: AppFunctionMetadata

  private val FINDTIMERS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDTIMERS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDTIMERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDTIMERS: AppFunctionMetadata

  private val GETTIMERS_SCHEMA_KEY: SchemaFunctionKey

  private val GETTIMERS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETTIMERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETTIMERS: AppFunctionMetadata

  private val UPDATETIMER_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATETIMER_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATETIMER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATETIMER: AppFunctionMetadata

  private val DELETETIMERS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETETIMERS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETETIMERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETETIMERS: AppFunctionMetadata

  private val SHOWTIMER_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWTIMER_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWTIMER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWTIMER: AppFunctionMetadata

  /**
   * From here on the four stopwatch functions declare no PARAMETER_1 value, so each has only a
   * key, a parameter list and metadata. Every other function in this class declares exactly one
   * numbered parameter. A new parameter added to a stopwatch function would be the first of its
   * group, named PARAMETER_1 to keep the pattern.
   */
  private val STARTSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey

  private val STARTSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata>

  private val STARTSTOPWATCH: AppFunctionMetadata

  private val STOPSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey

  private val STOPSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata>

  private val STOPSTOPWATCH: AppFunctionMetadata

  private val RESETSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey

  private val RESETSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata>

  private val RESETSTOPWATCH: AppFunctionMetadata

  private val SHOWSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWSTOPWATCH: AppFunctionMetadata

  private val FINDEMAILS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDEMAILS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDEMAILS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDEMAILS: AppFunctionMetadata

  private val CREATEEMAILDRAFT_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEEMAILDRAFT_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEEMAILDRAFT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEEMAILDRAFT: AppFunctionMetadata

  private val SENDEMAIL_SCHEMA_KEY: SchemaFunctionKey

  private val SENDEMAIL_PARAMETER_1: AppFunctionParameterMetadata

  private val SENDEMAIL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SENDEMAIL: AppFunctionMetadata

  private val DELETEEMAILS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEEMAILS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEEMAILS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEEMAILS: AppFunctionMetadata

  private val UPDATEEMAIL_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEEMAIL_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEEMAIL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEEMAIL: AppFunctionMetadata

  private val SHOWEMAIL_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWEMAIL_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWEMAIL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWEMAIL: AppFunctionMetadata

  private val FINDACCOUNTS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDACCOUNTS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDACCOUNTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDACCOUNTS: AppFunctionMetadata

  private val FINDFILES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDFILES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDFILES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDFILES: AppFunctionMetadata

  private val SHOWFILE_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWFILE_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWFILE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWFILE: AppFunctionMetadata

  private val GETFILECONTENTURIS_SCHEMA_KEY: SchemaFunctionKey

  private val GETFILECONTENTURIS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETFILECONTENTURIS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETFILECONTENTURIS: AppFunctionMetadata

  private val SENDMESSAGE_SCHEMA_KEY: SchemaFunctionKey

  private val SENDMESSAGE_PARAMETER_1: AppFunctionParameterMetadata

  private val SENDMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SENDMESSAGE: AppFunctionMetadata

  /**
   * CREATEANDSHOWMESSAGEDRAFT follows the same prefix rule as the other groups. Its key name would
   * be the whole prefix in lower camel case, not two separate functions.
   */
  private val CREATEANDSHOWMESSAGEDRAFT_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEANDSHOWMESSAGEDRAFT_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEANDSHOWMESSAGEDRAFT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEANDSHOWMESSAGEDRAFT: AppFunctionMetadata

  private val FINDMESSAGES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDMESSAGES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDMESSAGES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDMESSAGES: AppFunctionMetadata

  private val REPLYMESSAGE_SCHEMA_KEY: SchemaFunctionKey

  private val REPLYMESSAGE_PARAMETER_1: AppFunctionParameterMetadata

  private val REPLYMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val REPLYMESSAGE: AppFunctionMetadata

  private val DELETEMESSAGES_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEMESSAGES_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEMESSAGES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEMESSAGES: AppFunctionMetadata

  private val FORWARDMESSAGE_SCHEMA_KEY: SchemaFunctionKey

  private val FORWARDMESSAGE_PARAMETER_1: AppFunctionParameterMetadata

  private val FORWARDMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FORWARDMESSAGE: AppFunctionMetadata

  private val SHOWMESSAGE_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWMESSAGE_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWMESSAGE: AppFunctionMetadata

  private val FINDMUSICITEMS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDMUSICITEMS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDMUSICITEMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDMUSICITEMS: AppFunctionMetadata

  private val CREATEPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEPERSONALPLAYLIST: AppFunctionMetadata

  private val UPDATEPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEPERSONALPLAYLIST: AppFunctionMetadata

  private val DELETEPERSONALPLAYLISTS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEPERSONALPLAYLISTS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEPERSONALPLAYLISTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEPERSONALPLAYLISTS: AppFunctionMetadata

  private val PLAYMUSICITEM_SCHEMA_KEY: SchemaFunctionKey

  private val PLAYMUSICITEM_PARAMETER_1: AppFunctionParameterMetadata

  private val PLAYMUSICITEM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val PLAYMUSICITEM: AppFunctionMetadata

  private val SHOWPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWPERSONALPLAYLIST: AppFunctionMetadata

  /**
   * PLAYPERSONALPLAYLIST declares a key, one parameter and a parameter list, following the same
   * group order as the functions above.
   */
  private val PLAYPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey

  private val PLAYPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val PLAYPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata>
}
