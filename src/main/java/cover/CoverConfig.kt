package cover

/**
 * The covers offered for a new handwritten note: entry 0 is "no cover", then one for each paper
 * colour (white, yellow, black).
 */
object CoverConfig {
    const val coverCount: Int = 4
}
