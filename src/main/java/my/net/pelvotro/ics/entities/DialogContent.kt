package my.net.pelvotro.ics.entities

/**
 * Title and message of an error shown to the user; not stored.
 */
class DialogContent {
    var title: String? = null
    var message: String? = null
}
