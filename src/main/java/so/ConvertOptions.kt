package so

/**
 * Options of RichTextConverter.convert; its callers take the defaults.
 */
class ConvertOptions
