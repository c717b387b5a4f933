package app.plugin

/** What one local-edit page works on: its URL. */
class EditContext(val url: String)
