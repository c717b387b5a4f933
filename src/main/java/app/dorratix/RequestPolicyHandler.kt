/*
 * Decides how the web view handles URL loads, intercepted requests, file chooser requests and
 * permission requests. Registered callback rules are checked first. When no rule settles a case,
 * resolveAction picks the first stored Policy whose behavior and URL match, and defaults to GRANT.
 * A PENDING action hands the decision to shell2 when it reports ready; otherwise the default
 * outcome applies. Policies come from the startup parameters and can be changed later through the
 * "requests.updatePolicies" bridge call.
 */
package app.dorratix

import util.CollectionFactory
import web.controller.JsBridgeApi
import web.controller.StartupParams
import web.controller.WebViewController
import web.controller.WeakControllerModule

class RequestPolicyHandler : WeakControllerModule(), WebRequestHandler {
    /**
     * Order matters because resolveAction returns the first match, so earlier policies shadow
     * later ones with the same behavior.
     */
    var policies = CollectionFactory.newList<Policy>()
    private val urlAllowRules = CollectionFactory.newList<(url: String)->Boolean>()
    private val requestHandlers = CollectionFactory.newList<(request: WebRequest)->WebResponse?>()
    private val urlObservers = CollectionFactory.newList<(url: String)->Unit>()
    private val permissionRules = CollectionFactory.newList<(request: WebPermission)->Boolean>()
    private val requestRules = CollectionFactory.newList<(request: FileChooserParams)->Boolean>()

    override fun handleRequest(request: FileChooserParams): Boolean {
        // With no registered rules this returns false.
        return requestRules.any { it(request) }
    }

    override fun initialize(controller: WebViewController, params: StartupParams) {
        addPolicies(params.getLocalRequestPolicies())
        // Local policies are added first, so they win over parsed ones that match the same URL;
        // strings that Policy.parse rejects are dropped.
        addPolicies(params.getRequestPolicies().mapNotNull(Policy::parse))
    }

    override fun enableRequestFilters(
        urlAllowRule: ((url: String)->Boolean)?,
        requestHandler: ((request: WebRequest)->WebResponse?)?,
        urlObserver: ((url: String)->Unit)?,
        permissionRule: ((request: WebPermission)->Boolean)?,
        requestRule: ((request: FileChooserParams)->Boolean)?) {
        // Each non-null callback is appended, so registering the same one twice makes it run twice
        // until it is removed twice.
        urlAllowRule?.let(urlAllowRules::add)
        requestHandler?.let(requestHandlers::add)
        urlObserver?.let(urlObservers::add)
        permissionRule?.let(permissionRules::add)
        requestRule?.let(requestRules::add)
    }

    fun addPolicies(policies: Iterable<Policy>) {
        this.policies.addAll(policies)
    }

    fun resolveAction(behavior: String, url: String): Policy.PolicyAction {
        // For example, if no policy matches both the behavior and the url, the result is GRANT.
        return policies.firstOrNull { it.behavior == behavior && it.matches(url) }?.action ?: Policy.PolicyAction.GRANT
    }

    override fun onDestroy() {

    }

    override fun handleShellCall(method: String, arguments: Map<String, Any?>, result: JsBridgeApi.JsBridgeResult): Boolean {
        when(method){
            "requests.updatePolicies" -> {
                // Keys mapped to true are added and keys mapped to false are removed; keys with
                // any other value are ignored.
                val acceptedPolicies = arguments.filter { it.value == true }.keys.mapNotNull(Policy::parse)
                val removedPolicies = arguments.filter { it.value == false }.keys.mapNotNull(Policy::parse)
                policies.addAll(acceptedPolicies)
                // Matching uses compareTo rather than identity, so a freshly parsed policy removes
                // an equal stored one, even one added earlier in this same call.
                policies.removeAll(policies.filter { policy -> removedPolicies.any { it.compareTo(policy) == 0 } })
                result.success(true)
                return true
            }
        }
        return false
    }

    override fun shouldLoadUrl(url: String, loader: Callback2?): Boolean {
        // A true result blocks the load, as the GRANT and DENY notes show, so any allow rule that
        // returns true blocks it without checking policies.
        return if(urlAllowRules.any { it(url) }) true else {
            when(resolveAction(Policy.OVERRIDE_URL_LOAD, url)) {
                Policy.PolicyAction.GRANT -> false // default allow
                Policy.PolicyAction.DENY -> true // default block
                Policy.PolicyAction.PENDING -> when{
                    shell2.isReady() -> {
                        // The load is blocked right away; loader's onRejected runs only if the
                        // answer is anything other than true.
                        shell2.callAsyncWithArgs("requests.onOverrideUrlLoad", "url" to url){result,_->
                            if(result != true) loader?.onRejected()
                        }
                        true
                    }
                    else -> false
                }
            }
        }
    }

    override fun interceptRequest(request: WebRequest): WebResponse? {
        // The first handler that returns a non-null response wins, and policies are then skipped.
        return requestHandlers.firstNotNullOfOrNull { it(request) } ?:
        when(resolveAction(Policy.INTERCEPT_REQUEST, request.url)) {
            Policy.PolicyAction.GRANT -> null // 函数默认在resolveAction里面
            // DENY answers with an empty response instead of letting the request through.
            Policy.PolicyAction.DENY -> WebResponse.empty()
            Policy.PolicyAction.PENDING -> when{
                // This waits for shell2's answer; a null answer gives null, so the request goes
                // ahead normally.
                shell2.isReady() -> shell2.callSync("requests.onInterceptRequest"
                    , request.toMap())?.let(WebResponse.WebResponseFactory::fromMap)
                else -> null
            }
        }
    }

    override fun removeUrl(url: String) {
        // Every registered observer receives the url, in the order they were registered.
        urlObservers.forEach {
            it(url)
        }
    }

    override fun disableRequestFilters(
        urlAllowRule: ((url: String)->Boolean)?,
        requestHandler: ((request: WebRequest)->WebResponse?)?,
        urlObserver: ((url: String)->Unit)?,
        permissionRule: ((request: WebPermission)->Boolean)?,
        requestRule: ((request: FileChooserParams)->Boolean)?) {
        // remove drops only the first equal entry, which undoes one add from enableRequestFilters.
        urlAllowRule?.let(urlAllowRules::remove)
        requestHandler?.let(requestHandlers::remove)
        urlObserver?.let(urlObservers::remove)
        permissionRule?.let(permissionRules::remove)
        requestRule?.let(requestRules::remove)
    }

    override fun requestPermission(request: WebPermission): Boolean {
        if(permissionRules.any { it(request) }) return true
        // Each branch ends in true through let, except PENDING when shell2 is not ready, which
        // returns false.
        return when(resolveAction(Policy.PERMISSION_REQUEST, request.origin)) {
            Policy.PolicyAction.GRANT -> request.resolveWithPermissions()
            Policy.PolicyAction.DENY -> request.respond()
            Policy.PolicyAction.PENDING -> if(shell2.isReady()){
                shell2.callAsync("requests.onPermissionRequest", request.toMap()) { result, error ->
                    request.handleResult(result)
                }
            } else return false
        }.let{true}
    }
}
