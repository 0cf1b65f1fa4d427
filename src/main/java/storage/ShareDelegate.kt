package storage

/** Hands a note's media to other apps; the import screen holds one. */
class ShareDelegate
