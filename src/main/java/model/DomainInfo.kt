package model

/**
 * A document URL as DomainManager's doc-URL rule splits it: the matched part, the document type and
 * the document id.
 */
data class DomainInfo(val baseUrl: String, val docType: String, val docId: String)
