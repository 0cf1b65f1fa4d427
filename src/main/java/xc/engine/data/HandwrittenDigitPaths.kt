/*
 * Supplies handwriting-style outlines for 15 calculator characters, as polylines inside a unit
 * cell. In these points y grows downward: the stroke marked as the top bar of the 7 sits near y
 * .11, while its diagonal ends near .96. getStrokesForChar is the only public entry. It passes the
 * character to one private builder, which returns a list of strokes; each stroke is a list of (x,
 * y) points joined in order. Builders read and keep no state, and every call builds fresh lists
 * from literals, so the order and number of calls make no difference to the result.
 */
package xc.engine.data

/**
 * Normalized stroke paths for rendering handwritten digits/symbols.
 * Each path is a list of (x, y) points in [0,1] range
 * relative to the cell bounds. A character may have several strokes (e.g., 1 has 3).
 *
 * These are simplified approximations suitable for Canvas.drawPath rendering.
 */
object HandwrittenDigitPaths {

    /** Returns stroke paths for a character, or empty list if unsupported */
    fun getStrokesForChar(c: Char): List<List<Pair<Float, Float>>> {
        // Matching is exact and case-sensitive. 'E', ',' or a space fall to the else branch and
        // yield an empty list, so an unsupported character gives no strokes rather than an
        // exception.
        return when (c) {
            '0' -> digitZeroStrokes()
            '1' -> digitOneStrokes()
            '2' -> digitTwoStrokes()
            '3' -> digitThreeStrokes()
            '4' -> digitFourStrokes()
            '5' -> digitFiveStrokes()
            '6' -> digitSixStrokes()
            '7' -> digitSevenStrokes()
            '8' -> digitEightStrokes()
            '9' -> digitNineStrokes()
            '.' -> decimalPointStrokes()
            '-' -> minusStrokes()
            '+' -> plusStrokes()
            '%' -> percentStrokes()
            'e' -> letterEStrokes()
            else -> emptyList()
        }
    }

    /**
     * The first stroke has 21 points and runs from the upper right at (.7362, .0192), down the
     * left and round to (.9808, .7545). The second has 14 points: it starts inside at (.2072,
     * .6396), sweeps up to the right and ends at (.7446, .0192). That end has the same y as the
     * first stroke's start, so the two meet near the top. Points here reach .0192 and .9808, a
     * wider span than the digit shapes use.
     */
    private fun letterEStrokes(): List<List<Pair<Float, Float>>> {
        // Simple "e" - loop stroke plus horizontal bar stroke
        return listOf(
            listOf(
                Pair(.7362f, .0192f), Pair(.6434f, .0475f), Pair(.5337f, .0899f), Pair(.4578f, .1394f), Pair(.3144f, .2525f), Pair(.2554f, .3162f), Pair(.2048f, .3798f), Pair(.0951f, .5566f), Pair(.0867f, .5848f), Pair(.0699f, .6272f), Pair(.0530f, .6697f), Pair(.0361f, .7050f), Pair(.0277f, .7969f), Pair(.0445f, .9030f), Pair(.0951f, .9525f), Pair(.1711f, .9808f), Pair(.3144f, .9808f), Pair(.4072f, .9596f), Pair(.5253f, .9383f), Pair(.6181f, .9101f), Pair(.9808f, .7545f)
            ),
            listOf(
                Pair(.2072f, .6396f), Pair(.2301f, .6202f), Pair(.2976f, .5919f), Pair(.4663f, .5283f), Pair(.5506f, .4859f), Pair(.6518f, .4293f), Pair(.8121f, .3091f), Pair(.8880f, .2243f), Pair(.9133f, .1818f), Pair(.9217f, .1324f), Pair(.9302f, .1041f), Pair(.9133f, .0617f), Pair(.8796f, .0334f), Pair(.7446f, .0192f)
            ),
        )
    }

    /**
     * All 29 points start and end at (.5, .965), the bottom centre, so the loop closes on itself.
     * From there x rises first, so the path climbs the right side and returns down the left. It
     * spans x .07 to .93 but y only .1862 to .965, so the oval sits below the cell's middle.
     */
    private fun digitZeroStrokes(): List<List<Pair<Float, Float>>> {
        // Simple "0" - single closed loop
        return listOf(
            listOf(
                Pair(.5f, .965f), Pair(.6f, .9518f), Pair(.7f, .9254f), Pair(.78f, .8902f),
                Pair(.84f, .8374f), Pair(.89f, .767f), Pair(.92f, .6878f), Pair(.93f, .5998f),
                Pair(.92f, .5118f), Pair(.89f, .4238f), Pair(.85f, .3446f), Pair(.78f, .2742f),
                Pair(.7f, .2302f), Pair(.6f, .195f), Pair(.5f, .1862f), Pair(.4f, .195f),
                Pair(.3f, .2302f), Pair(.22f, .2742f), Pair(.15f, .3446f), Pair(.11f, .4238f),
                Pair(.08f, .5118f), Pair(.07f, .5998f), Pair(.08f, .6878f), Pair(.11f, .767f),
                Pair(.16f, .8374f), Pair(.22f, .8902f), Pair(.3f, .9254f), Pair(.4f, .9518f),
                Pair(.5f, .965f)
            ),
        )
    }

    /**
     * There are three strokes: a flag rising from (.28, .32) to (.5, .12), a stem and a base from
     * (.38, .9) to (.58, .89). The stem starts on the flag's last point, so the two join without a
     * gap. The stem ends at (.48, .9) and the base passes through (.48, .91), so the foot of the
     * stem lands on the base.
     */
    private fun digitOneStrokes(): List<List<Pair<Float, Float>>> {
        return listOf(
            listOf(Pair(.28f, .32f), Pair(.34f, .25f), Pair(.42f, .18f), Pair(.5f, .12f)),
            listOf(
                Pair(.5f, .12f), Pair(.51f, .2f), Pair(.52f, .28f), Pair(.53f, .36f),
                Pair(.53f, .44f), Pair(.52f, .52f), Pair(.51f, .6f), Pair(.5f, .68f),
                Pair(.5f, .76f), Pair(.49f, .84f), Pair(.48f, .9f)
            ),
            listOf(Pair(.38f, .9f), Pair(.43f, .91f), Pair(.48f, .91f), Pair(.53f, .9f), Pair(.58f, .89f)),
        )
    }

    /**
     * One 26-point stroke. An arc goes from (.2, .25) over the top to (.89, .35), then a diagonal
     * runs down to the corner (.2, .88), then a nearly flat base goes out to (.85, .88). At the
     * corner x stops falling and starts rising, so the diagonal and base are drawn without a
     * break.
     */
    private fun digitTwoStrokes(): List<List<Pair<Float, Float>>> {
        return listOf(
            listOf(
                Pair(.2f, .25f), Pair(.23f, .19f), Pair(.3f, .13f), Pair(.4f, .09f), Pair(.5f, .08f), Pair(.62f, .09f), Pair(.73f, .13f), Pair(.82f, .19f), Pair(.87f, .27f), Pair(.89f, .35f), Pair(.86f, .42f), Pair(.8f, .48f), Pair(.7f, .54f), Pair(.6f, .59f), Pair(.5f, .64f), Pair(.4f, .7f), Pair(.32f, .76f), Pair(.25f, .82f), Pair(.2f, .88f), Pair(.25f, .9f), Pair(.35f, .91f), Pair(.45f, .91f), Pair(.55f, .91f), Pair(.65f, .9f), Pair(.75f, .89f), Pair(.85f, .88f)
            ),
        )
    }

    /**
     * One 30-point stroke from (.18, .2) to (.18, .82). The upper bowl returns leftward to the
     * cusp (.5, .49), where x turns from falling to rising, and the lower bowl starts from that
     * same point. Moving the cusp therefore changes the waist of both bowls at once.
     */
    private fun digitThreeStrokes(): List<List<Pair<Float, Float>>> {
        return listOf(
            listOf(
                Pair(.18f, .2f), Pair(.23f, .14f), Pair(.32f, .1f), Pair(.42f, .08f), Pair(.53f, .08f), Pair(.64f, .09f), Pair(.74f, .13f), Pair(.82f, .19f), Pair(.87f, .26f), Pair(.89f, .33f), Pair(.87f, .4f), Pair(.8f, .45f), Pair(.7f, .48f), Pair(.6f, .49f), Pair(.5f, .49f), Pair(.57f, .51f), Pair(.65f, .53f), Pair(.75f, .57f), Pair(.82f, .62f), Pair(.87f, .68f), Pair(.89f, .75f), Pair(.87f, .82f), Pair(.82f, .87f), Pair(.74f, .91f), Pair(.64f, .93f), Pair(.53f, .94f), Pair(.42f, .93f), Pair(.32f, .91f), Pair(.23f, .87f), Pair(.18f, .82f)
            ),
        )
    }

    /**
     * Strokes are drawn in the order diagonal, bar, stem. The diagonal starts at (.75, .08),
     * beside the stem's start at (.76, .08), so the apex reads as one corner. The bar at y about
     * .74 runs from x .1 to .92. It crosses the stem near x .77 and passes close to the diagonal's
     * end at (.17, .78), which closes the triangle.
     */
    private fun digitFourStrokes(): List<List<Pair<Float, Float>>> {
        return listOf(
            // Diagonal
            listOf(
                Pair(.75f, .08f), Pair(.73f, .14f), Pair(.7f, .2f), Pair(.65f, .27f),
                Pair(.6f, .34f), Pair(.55f, .41f), Pair(.5f, .48f), Pair(.43f, .55f),
                Pair(.36f, .62f), Pair(.28f, .69f), Pair(.2f, .76f), Pair(.17f, .78f)
            ),
            // Horizontal bar
            listOf(
                Pair(.1f, .74f), Pair(.18f, .74f), Pair(.28f, .74f), Pair(.38f, .74f),
                Pair(.48f, .74f), Pair(.58f, .74f), Pair(.68f, .74f), Pair(.78f, .73f),
                Pair(.88f, .73f), Pair(.92f, .72f)
            ),
            // Stem: Vertical
            listOf(
                Pair(.76f, .08f), Pair(.77f, .18f), Pair(.77f, .28f), Pair(.77f, .38f),
                Pair(.77f, .48f), Pair(.77f, .58f), Pair(.76f, .68f), Pair(.76f, .78f),
                Pair(.75f, .88f), Pair(.74f, .93f)
            ),
        )
    }

    /**
     * The top bar is drawn right to left and ends at (.18, .14). The second stroke starts at (.22,
     * .14), so the bar overlaps the top of the vertical by .04 in x. The second stroke drops to
     * about y .45, turns right at (.25, .48) into the bowl and finishes at (.1, .7), leaving the
     * bowl open on the left.
     */
    private fun digitFiveStrokes(): List<List<Pair<Float, Float>>> {
        return listOf(
            // Horizontal top: flat bar
            listOf(
                Pair(.82f, .13f), Pair(.72f, .12f), Pair(.62f, .12f), Pair(.52f, .11f),
                Pair(.42f, .11f), Pair(.32f, .12f), Pair(.22f, .13f), Pair(.18f, .14f)
            ),
            // Vertical down & bowl
            listOf(
                Pair(.22f, .14f), Pair(.21f, .22f), Pair(.2f, .3f), Pair(.2f, .38f),
                Pair(.22f, .45f), Pair(.25f, .48f), Pair(.35f, .49f), Pair(.45f, .48f),
                Pair(.55f, .48f), Pair(.65f, .5f), Pair(.75f, .54f), Pair(.83f, .6f),
                Pair(.88f, .67f), Pair(.89f, .75f), Pair(.87f, .82f), Pair(.82f, .87f),
                Pair(.74f, .91f), Pair(.65f, .93f), Pair(.55f, .94f), Pair(.45f, .94f),
                Pair(.35f, .93f), Pair(.25f, .9f), Pair(.17f, .85f), Pair(.12f, .78f),
                Pair(.1f, .7f)
            ),
        )
    }

    /**
     * One open stroke of 33 points. It starts at the hook (.75, .13), runs down the left side to
     * the bottom and up the right to its widest point, x .91 at y .65. It then runs leftward over
     * the lower loop and ends at (.2, .67). That end lies inside the loop, just short of the left
     * wall (x .13 at y .7), so the loop is never explicitly closed.
     */
    private fun digitSixStrokes(): List<List<Pair<Float, Float>>> {
        // Single stroke: top hook, down the left side, around the lower loop
        return listOf(
            listOf(
                Pair(.75f, .13f), Pair(.65f, .11f), Pair(.55f, .1f), Pair(.45f, .11f),
                Pair(.35f, .14f), Pair(.25f, .19f), Pair(.18f, .26f), Pair(.13f, .34f),
                Pair(.1f, .43f), Pair(.09f, .52f), Pair(.1f, .61f), Pair(.13f, .7f),
                Pair(.18f, .78f), Pair(.25f, .84f), Pair(.34f, .89f), Pair(.44f, .92f),
                Pair(.55f, .93f), Pair(.66f, .92f), Pair(.76f, .88f), Pair(.84f, .82f),
                Pair(.89f, .74f), Pair(.91f, .65f), Pair(.9f, .56f), Pair(.86f, .48f),
                Pair(.8f, .43f), Pair(.7f, .4f), Pair(.6f, .39f), Pair(.5f, .4f),
                Pair(.4f, .42f), Pair(.3f, .47f), Pair(.22f, .54f), Pair(.19f, .61f),
                Pair(.2f, .67f)
            ),
        )
    }

    /**
     * The top bar's last point and the diagonal's first point are both (.85, .15), so the two
     * strokes share the corner. The bar's y falls from .15 at its ends to .11 in the middle.
     * Because y grows downward, the middle sits higher and the bar bows upward. The diagonal ends
     * at (.26, .96).
     */
    private fun digitSevenStrokes(): List<List<Pair<Float, Float>>> {
        return listOf(
            // Top Bar: Slight arch
            listOf(
                Pair(.17f, .15f), Pair(.27f, .13f), Pair(.37f, .12f), Pair(.47f, .11f),
                Pair(.57f, .11f), Pair(.67f, .12f), Pair(.77f, .13f), Pair(.85f, .15f)
            ),
            // Diagonal: Continues from top-right down-left
            listOf(
                Pair(.85f, .15f), Pair(.83f, .25f), Pair(.8f, .35f), Pair(.76f, .45f),
                Pair(.7f, .55f), Pair(.64f, .63f), Pair(.57f, .7f), Pair(.5f, .77f),
                Pair(.43f, .83f), Pair(.36f, .89f), Pair(.3f, .94f), Pair(.26f, .96f)
            ),
        )
    }

    /**
     * The point (.5, .5) occurs three times: as the start, as the end of the 21-point top loop and
     * as the end of the 20-point bottom loop. The top loop leaves to the left and returns from the
     * right, while the bottom loop leaves to the right and returns from the left. That reversal
     * makes the path cross at the centre instead of just touching. Each loop mirrors itself about
     * x = .5; the top spans y .04 to .5 and the bottom .5 to .96.
     */
    private fun digitEightStrokes(): List<List<Pair<Float, Float>>> {
        // Top loop then bottom loop in one stroke, crossing at (0.50, 0.50)
        return listOf(
            listOf(
                // --- 1. TOP LOOP ---
                // Start at the center crossing, go left, over the top, and back
                Pair(.5f, .50f), Pair(.4f, .47f), Pair(.3f, .42f), Pair(.22f, .35f),
                Pair(.17f, .27f), Pair(.15f, .2f), Pair(.17f, .14f), Pair(.23f, .1f),
                Pair(.3f, .07f), Pair(.4f, .05f), Pair(.5f, .04f), Pair(.6f, .05f),
                Pair(.7f, .07f), Pair(.77f, .1f), Pair(.83f, .14f), Pair(.85f, .2f),
                Pair(.83f, .27f), Pair(.78f, .35f), Pair(.7f, .42f), Pair(.6f, .47f),
                Pair(.5f, .50f), // Finish top loop at the center crossing

                // --- 2. BOTTOM LOOP ---
                // Right, down, under, and back up the left to the center crossing
                Pair(.6f, .53f), Pair(.7f, .58f), Pair(.78f, .65f), Pair(.83f, .73f),
                Pair(.85f, .80f), Pair(.83f, .86f), Pair(.77f, .90f), Pair(.7f, .93f),
                Pair(.6f, .95f), Pair(.5f, .96f), Pair(.4f, .95f), Pair(.3f, .93f),
                Pair(.23f, .90f), Pair(.17f, .86f), Pair(.15f, .80f), Pair(.17f, .73f),
                Pair(.22f, .65f), Pair(.3f, .58f), Pair(.4f, .53f),
                Pair(.5f, .50f), // Close bottom loop at the center crossing
            ),
        )
    }

    /**
     * One open stroke of 34 points. It starts at the bottom left (.25, .85), runs right with its
     * lowest point at (.55, .91), and climbs the right side, which reaches x .92. It then goes
     * over the top and down the left to (.12, .5). From there it crosses the middle at about y .6
     * and turns up to end at (.77, .26), inside the upper part of the shape.
     */
    private fun digitNineStrokes(): List<List<Pair<Float, Float>>> {
        return listOf(
            listOf(
                // Start bottom-left, rising toward bottom center
                Pair(.25f, .85f), Pair(.35f, .88f), Pair(.45f, .90f), Pair(.55f, .91f),

                // Continue to bottom-right
                Pair(.65f, .90f), Pair(.75f, .88f),

                // Curve up to right side
                Pair(.83f, .83f), Pair(.88f, .76f), Pair(.91f, .67f), Pair(.92f, .57f),

                // Top-right curves leading to top center
                Pair(.91f, .47f), Pair(.88f, .37f), Pair(.83f, .28f), Pair(.76f, .21f),

                // Top-left curves of main circle
                Pair(.67f, .16f), Pair(.57f, .13f), Pair(.47f, .11f), Pair(.37f, .12f),
                Pair(.27f, .15f), Pair(.19f, .20f), Pair(.14f, .27f), Pair(.11f, .35f),

                // Left side
                Pair(.1f, .43f), Pair(.12f, .50f),

                // Across the middle
                Pair(.16f, .56f), Pair(.24f, .59f), Pair(.35f, .60f),
                Pair(.46f, .59f), Pair(.56f, .56f),

                // Back up toward the upper right
                Pair(.65f, .51f), Pair(.72f, .45f),
                Pair(.75f, .38f), Pair(.76f, .32f), Pair(.77f, .26f),
            ),
        )
    }

    /**
     * The dot is a zigzag of 13 short rows rather than a filled shape. Within a row, x rises by
     * .005 and y by .002 per point; each new row starts further left and .01 lower. For example,
     * row 1 runs from (.49, .86) to (.51, .868), and row 2 starts at (.485, .87). Rows widen to 18
     * points, from x .46 to .545, then narrow again. The result is a blob about .085 wide and .13
     * tall near the bottom centre.
     */
    private fun decimalPointStrokes(): List<List<Pair<Float, Float>>> {
        // Small dot representing a decimal point, filled in with a dense scribble
        return listOf(
            listOf(
                Pair(.49f, .86f), Pair(.495f, .862f), Pair(.5f, .864f), Pair(.505f, .866f),
                Pair(.51f, .868f), Pair(.485f, .87f), Pair(.49f, .872f), Pair(.495f, .874f),
                Pair(.5f, .876f), Pair(.505f, .878f), Pair(.51f, .88f), Pair(.515f, .882f),
                Pair(.52f, .884f), Pair(.48f, .88f), Pair(.485f, .882f), Pair(.49f, .884f),
                Pair(.495f, .886f), Pair(.5f, .888f), Pair(.505f, .89f), Pair(.51f, .892f),
                Pair(.515f, .894f), Pair(.52f, .896f), Pair(.525f, .898f), Pair(.475f, .89f),
                Pair(.48f, .892f), Pair(.485f, .894f), Pair(.49f, .896f), Pair(.495f, .898f),
                Pair(.5f, .9f), Pair(.505f, .902f), Pair(.51f, .904f), Pair(.515f, .906f),
                Pair(.52f, .908f), Pair(.525f, .91f), Pair(.53f, .912f), Pair(.47f, .9f),
                Pair(.475f, .902f), Pair(.48f, .904f), Pair(.485f, .906f), Pair(.49f, .908f),
                Pair(.495f, .91f), Pair(.5f, .912f), Pair(.505f, .914f), Pair(.51f, .916f),
                Pair(.515f, .918f), Pair(.52f, .92f), Pair(.525f, .922f), Pair(.53f, .924f),
                Pair(.535f, .926f), Pair(.465f, .91f), Pair(.47f, .912f), Pair(.475f, .914f),
                Pair(.48f, .916f), Pair(.485f, .918f), Pair(.49f, .92f), Pair(.495f, .922f),
                Pair(.5f, .924f), Pair(.505f, .926f), Pair(.51f, .928f), Pair(.515f, .93f),
                Pair(.52f, .932f), Pair(.525f, .934f), Pair(.53f, .936f), Pair(.535f, .938f),
                Pair(.54f, .94f), Pair(.46f, .92f), Pair(.465f, .922f), Pair(.47f, .924f),
                Pair(.475f, .926f), Pair(.48f, .928f), Pair(.485f, .93f), Pair(.49f, .932f),
                Pair(.495f, .934f), Pair(.5f, .936f), Pair(.505f, .938f), Pair(.51f, .94f),
                Pair(.515f, .942f), Pair(.52f, .944f), Pair(.525f, .946f), Pair(.53f, .948f),
                Pair(.535f, .95f), Pair(.54f, .952f), Pair(.545f, .954f), Pair(.465f, .93f),
                Pair(.47f, .932f), Pair(.475f, .934f), Pair(.48f, .936f), Pair(.485f, .938f),
                Pair(.49f, .94f), Pair(.495f, .942f), Pair(.5f, .944f), Pair(.505f, .946f),
                Pair(.51f, .948f), Pair(.515f, .95f), Pair(.52f, .952f), Pair(.525f, .954f),
                Pair(.53f, .956f), Pair(.535f, .958f), Pair(.54f, .96f), Pair(.47f, .94f),
                Pair(.475f, .942f), Pair(.48f, .944f), Pair(.485f, .946f), Pair(.49f, .948f),
                Pair(.495f, .95f), Pair(.5f, .952f), Pair(.505f, .954f), Pair(.51f, .956f),
                Pair(.515f, .958f), Pair(.52f, .96f), Pair(.525f, .962f), Pair(.53f, .964f),
                Pair(.535f, .966f), Pair(.475f, .95f), Pair(.48f, .952f), Pair(.485f, .954f),
                Pair(.49f, .956f), Pair(.495f, .958f), Pair(.5f, .96f), Pair(.505f, .962f),
                Pair(.51f, .964f), Pair(.515f, .966f), Pair(.52f, .968f), Pair(.525f, .97f),
                Pair(.53f, .972f), Pair(.48f, .96f), Pair(.485f, .962f), Pair(.49f, .964f),
                Pair(.495f, .966f), Pair(.5f, .968f), Pair(.505f, .97f), Pair(.51f, .972f),
                Pair(.515f, .974f), Pair(.52f, .976f), Pair(.525f, .978f), Pair(.485f, .97f),
                Pair(.49f, .972f), Pair(.495f, .974f), Pair(.5f, .976f), Pair(.505f, .978f),
                Pair(.51f, .98f), Pair(.515f, .982f), Pair(.49f, .98f), Pair(.495f, .982f),
                Pair(.5f, .984f), Pair(.505f, .986f), Pair(.51f, .988f),
            ),
        )
    }

    /**
     * The seven points are symmetric about x = .5. Their y dips from .507 at the ends to .492 in
     * the middle, so with y growing downward the dash bows slightly upward around the cell's
     * middle line.
     */
    private fun minusStrokes(): List<List<Pair<Float, Float>>> {
        // Horizontal dash
        return listOf(
            listOf(
                Pair(.15f, .507f), Pair(.27f, .5f), Pair(.38f, .495f),
                Pair(.5f, .492f), Pair(.62f, .495f), Pair(.73f, .5f),
                Pair(.85f, .507f)
            ),
        )
    }

    /**
     * Both bars contain the point (.5, .48), so they cross exactly there, slightly above the cell
     * centre. The vertical bar leans: x goes from .5 and .51 near the top to .47 at the bottom,
     * over y .15 to .85.
     */
    private fun plusStrokes(): List<List<Pair<Float, Float>>> {
        return listOf(
            // Horizontal bar
            listOf(
                Pair(.15f, .51f), Pair(.2f, .5f), Pair(.3f, .49f), Pair(.4f, .48f),
                Pair(.5f, .48f), Pair(.6f, .48f), Pair(.7f, .49f), Pair(.8f, .5f),
                Pair(.85f, .51f)
            ),
            // Vertical bar
            listOf(
                Pair(.5f, .15f), Pair(.51f, .25f), Pair(.51f, .35f), Pair(.5f, .48f),
                Pair(.49f, .65f), Pair(.48f, .75f), Pair(.47f, .85f)
            ),
        )
    }

    /**
     * Each loop repeats its first point at the end, so it closes. The slash is a separate stroke
     * running from (.2, .8) to (.8, .2).
     */
    private fun percentStrokes(): List<List<Pair<Float, Float>>> {
        // Every slash point has x + y = 1, while the top loop's points have x + y of at most .65
        // and the bottom loop's at least 1.35, so neither loop touches the slash. The top loop
        // spans x .25 to .35 and y .2 to .35, in the upper left. The bottom loop is the same shape
        // shifted by (.4, .45) to the lower right.
        return listOf(
            // Top loop
            listOf(
                Pair(.30f, .20f), Pair(.25f, .25f), Pair(.25f, .30f), Pair(.30f, .35f),
                Pair(.35f, .30f), Pair(.35f, .25f), Pair(.30f, .20f)
            ),
            // Bottom loop
            listOf(
                Pair(.70f, .65f), Pair(.65f, .70f), Pair(.65f, .75f), Pair(.70f, .80f),
                Pair(.75f, .75f), Pair(.75f, .70f), Pair(.70f, .65f)
            ),
            // Slash
            listOf(
                Pair(.20f, .80f), Pair(.30f, .70f), Pair(.40f, .60f), Pair(.50f, .50f),
                Pair(.60f, .40f), Pair(.70f, .30f), Pair(.80f, .20f),
            ),
        )
    }
}
