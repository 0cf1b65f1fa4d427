package doodlefeature

/** What the doodle editor last showed: whether it was drawn in night mode. */
class DisplayState {
    var isNightMode = false
}
