package storage

/** The app's store of imported files; the import screen holds one. */
class FileStore
