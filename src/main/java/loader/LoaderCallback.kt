package loader

/** The callback an entity loader holder answers its fragment with, told apart by its code. */
class LoaderCallback(val code: Int)
