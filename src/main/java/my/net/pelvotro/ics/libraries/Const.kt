package my.net.pelvotro.ics.libraries

object Const {
    /**
     * Text colour of each task status; Support.getStatusColor matches a status to these names.
     */
    enum class StatusColorTask(val value: String) {
        ASSIGNED("#1565C0"),
        ACCEPTED("#6A1B9A"),
        IN_PROGRESS("#E65100"),
        COMPLETED("#2E7D32"),
    }
}
