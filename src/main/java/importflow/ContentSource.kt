package importflow

/** Where an import's content comes from; the import screen holds one. */
class ContentSource
