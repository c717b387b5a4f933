/*
 * Builds the routing table for the local-edit server. The constructor creates one
 * LocalServerRequestProxy and thirteen handlers, pairs each with a RequestMatcher holding its two
 * path spellings, one HTTP method and one MIME type, and stores the pairs in a LinkedHashMap that
 * getHandlers returns. Every handler receives the same proxy instance, so whatever state that
 * proxy holds is shared by all routes. Insertion order is kept: eight GET routes are registered
 * first, then five POST routes. Each route also gets its own default RequestFilter and its own
 * RequestConfig.
 */
package app.localserver;

import app.config2.RequestConfig;
import com.tencent.localedit.fakenative.localserver.LocalServerRequestProxy;
import handler.HandlerAdapter;
import handler.RequestHandler;
import http.HttpMethod;
import mapping.MethodMapping;
import mapping.MimeMapping;
import mapping.PathMapping;
import mapping.RequestFilter;
import mapping.RequestMatcher;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalEditRouter extends HandlerAdapter {

    /**
     * Created once in the constructor and passed into every handler, and each handler keeps its
     * own reference to it. Assigning a new proxy to this field later therefore does not reach
     * handlers that were already built.
     */
    public LocalServerRequestProxy proxy;

    /**
     * Maps each route's matcher to its handler. LinkedHashMap keeps registration order for
     * iteration, and a put with a key equal to an existing one would replace that entry's handler
     * instead of adding a new route.
     */
    public Map<RequestMatcher, RequestHandler> handlers;

    public LocalEditRouter() {
        // Must exist before the registration blocks below run, because every handler constructor
        // receives this instance.
        proxy = new LocalServerRequestProxy();
        handlers = new LinkedHashMap<RequestMatcher, RequestHandler>();
        
        {
            // ----- loadFile
            final RequestMatcher matcher = new RequestMatcher();
            // Both the bare path and the trailing-slash form are registered, so
            // /local-edit/loadFile and /local-edit/loadFile/ share one handler. Removing either
            // leaves that spelling without a mapping.
            final PathMapping urls = new PathMapping();
            urls.addPath("/local-edit/loadFile");
            urls.addPath("/local-edit/loadFile/");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            // A single method per route: the first eight blocks register GET, the last five
            // register POST.
            methods.addMethod("GET");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            // This is the only route given application/octet-stream, and LoadFileHandler is the
            // only handler whose proxy call returns a ResponseBody rather than a String.
            consumes.addMimeType("application/octet-stream");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            // Keys, values, tags and items are set to empty arrays here and in every other block,
            // so no route defines per-route config entries.
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            // Every block in this constructor enables its config and sets the same timestamp,
            // 1800L. Each route has its own RequestConfig object, so editing one block changes
            // only that route.
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new LoadFileHandler(proxy, matcher, filter, config);
            // The same matcher instance serves as the map key and is stored inside the handler, so
            // both refer to one object.
            handlers.put(matcher, handler);
        }
        
        {
            // ----- fileStat
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // The slash-terminated spelling is added first here, while loadFile added the bare one
            // first. Both spellings are still registered for this route.
            urls.addPath("/local-edit/fileStat/");
            urls.addPath("/local-edit/fileStat");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("GET");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            // JSON with a UTF-8 charset, the value most routes use. fetchTempFile below is the
            // exception, using plain application/json.
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new FileStatHandler(proxy, matcher, filter, config);
            handlers.put(matcher, handler);
        }
        
        {
            // ----- loadDocx
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // The URL says loadDocx, but the handler is LoadDocsHandler, which calls the proxy's
            // loadDocs method. Renaming either side means updating this pairing.
            urls.addPath("/local-edit/loadDocx");
            urls.addPath("/local-edit/loadDocx/");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("GET");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new LoadDocsHandler(proxy, matcher, filter, config);
            handlers.put(matcher, handler);
        }
        
        {
            // ----- downloadImage
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // Registered as GET with a JSON UTF-8 MIME type. DownloadImageHandler returns the
            // proxy's downloadImage String as the result.
            urls.addPath("/local-edit/downloadImage");
            urls.addPath("/local-edit/downloadImage/");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("GET");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new DownloadImageHandler(proxy, matcher, filter, config);
            // Fourth entry in the map, following loadFile, fileStat and loadDocx in iteration
            // order.
            handlers.put(matcher, handler);
        }
        
        {
            // ----- chunkImport
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // Slash form listed first, as in fileStat. Both spellings lead to ChunkImportHandler.
            urls.addPath("/local-edit/chunkImport/");
            urls.addPath("/local-edit/chunkImport");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("GET");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new ChunkImportHandler(proxy, matcher, filter, config);
            // Fifth entry. ChunkImportHandler forwards the request to the proxy's chunkImport
            // method.
            handlers.put(matcher, handler);
        }
        
        {
            // ----- getFileData
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // Both spellings of getFileData map to GetFileDataHandler, registered for GET.
            urls.addPath("/local-edit/getFileData/");
            urls.addPath("/local-edit/getFileData");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("GET");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new GetFileDataHandler(proxy, matcher, filter, config);
            // Sixth entry in registration order.
            handlers.put(matcher, handler);
        }
        
        {
            // ----- preloadChunkCache
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // A GET route for preloadChunkCache with the usual JSON UTF-8 MIME type.
            urls.addPath("/local-edit/preloadChunkCache/");
            urls.addPath("/local-edit/preloadChunkCache");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("GET");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new PreloadChunkCacheHandler(proxy, matcher, filter, config);
            // Seventh entry. Its handler calls the proxy's preloadChunkCache.
            handlers.put(matcher, handler);
        }
        
        {
            // ----- fetchTempFile
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // The last of the eight GET routes; every block from here on registers POST.
            urls.addPath("/local-edit/fetchTempFile");
            urls.addPath("/local-edit/fetchTempFile/");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("GET");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            // The only MIME string without the ;charset=UTF-8 suffix, so it differs from the JSON
            // value used elsewhere.
            consumes.addMimeType("application/json");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new FetchTempFileHandler(proxy, matcher, filter, config);
            // Eighth entry, closing the GET group.
            handlers.put(matcher, handler);
        }
        
        {
            // ----- uploadImage
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // First of the five POST routes, with paths for uploadImage in both spellings.
            urls.addPath("/local-edit/uploadImage/");
            urls.addPath("/local-edit/uploadImage");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            // POST here, in contrast to every block above.
            methods.addMethod("POST");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new UploadImageHandler(proxy, matcher, filter, config);
            handlers.put(matcher, handler);
        }
        
        {
            // ----- saveDocx
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // Same naming split as loadDocx: the paths say saveDocx, while the handler class is
            // SaveDocsHandler.
            urls.addPath("/local-edit/saveDocx");
            urls.addPath("/local-edit/saveDocx/");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            // POST, with a JSON UTF-8 MIME type like the other POST routes.
            methods.addMethod("POST");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new SaveDocsHandler(proxy, matcher, filter, config);
            handlers.put(matcher, handler);
        }
        
        {
            // ----- report
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // Report route registered for POST, with both spellings pointing to ReportHandler.
            urls.addPath("/local-edit/report");
            urls.addPath("/local-edit/report/");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("POST");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new ReportHandler(proxy, matcher, filter, config);
            // Eleventh entry. ReportHandler passes the request to the proxy's report method.
            handlers.put(matcher, handler);
        }
        
        {
            // ----- saveSsrData
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // POST route for saveSsrData; its handler shares the same proxy as all the others.
            urls.addPath("/local-edit/saveSsrData/");
            urls.addPath("/local-edit/saveSsrData");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("POST");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new SaveSsrDataHandler(proxy, matcher, filter, config);
            handlers.put(matcher, handler);
        }
        
        {
            // ----- saveData2TempFile
            final RequestMatcher matcher = new RequestMatcher();
            final PathMapping urls = new PathMapping();
            // Final route, registered for POST.
            urls.addPath("/local-edit/saveData2TempFile/");
            urls.addPath("/local-edit/saveData2TempFile");
            matcher.setPaths(urls);
            final MethodMapping methods = new MethodMapping();
            methods.addMethod("POST");
            matcher.setMethods(methods);
            final MimeMapping consumes = new MimeMapping();
            consumes.addMimeType("application/json;charset=UTF-8");
            matcher.setMimeTypes(consumes);
            // ----- set filter
            final RequestFilter filter = new RequestFilter();
            // ----- set config
            final RequestConfig config = new RequestConfig();
            final String[] configKeys = new String[0];
            config.setKeys(configKeys);
            final String[] configValues = new String[0];
            config.setValues(configValues);
            final String[] tags = new String[0];
            config.setTags(tags);
            final HttpMethod[] configMethods = new HttpMethod[0];
            config.setItems(configMethods);
            config.setEnabled(true);
            config.setTimestamp(1800L);
            // ----- create handler
            final RequestHandler handler = new SaveData2TempFileHandler(proxy, matcher, filter, config);
            // Last put. The map holds thirteen entries provided no two matchers compare equal as
            // keys.
            handlers.put(matcher, handler);
        }
    }

    @Override
    public Map<RequestMatcher, RequestHandler> getHandlers() {
        // Returns the field itself, not a copy, so a caller that adds or removes entries changes
        // this router's routes directly.
        return handlers;
    }
}
