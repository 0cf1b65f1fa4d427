package loader

/** The action an entity loader holder runs for its fragment, told apart by its code. */
class LoaderAction(val code: Int)
