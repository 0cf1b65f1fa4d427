package historycomponent

/**
 * The fragment component's side of ChatHistoryFragment: the fragment has no @Inject members.
 */
interface ChatHistoryEntryPoint
