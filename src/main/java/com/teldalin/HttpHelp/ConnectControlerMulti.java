package com.teldalin.HttpHelp;

import java.util.ArrayList;
import java.util.Map;

/** The multipart form of ConnectControler: the params plus each file of the list that exists. */
@SuppressWarnings("rawtypes")
public class ConnectControlerMulti extends ConnectControler {
    public static final String URLMULTI = "/api_multi.php";

    public ConnectControlerMulti(String url, Map params, IRequestMethod.METHOD method, ArrayList<String> filePaths) {
        super(url, params, method);
        // A non-null list, even an empty one, makes the request multipart. Paths that don't exist
        // are skipped.
        files = filePaths;
    }
}
