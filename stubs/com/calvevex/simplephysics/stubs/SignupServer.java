package com.calvevex.simplephysics.stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the signup server that SubmitEmailView posts to, which can't be had here. A plain
 * HTTPS server on 127.0.0.1 port 443 with the self-signed certificate for signup.example in
 * stubs/signup.p12 (stubs/hosts points the name at this machine). It answers every request with
 * status (200 unless a test sets it) and keeps each request's query and decoded form fields.
 */
public class SignupServer
{
	public static class Request
	{
		public String query;
		public Map<String, String> fields = new HashMap<String, String>();
	}

	public final List<Request> requests = new ArrayList<Request>();
	public int status = 200;
	private HttpsServer _server;

	public void Start() throws Exception
	{
		char[] password = "signup".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream keyStream = new FileInputStream("stubs/signup.p12");
		keyStore.load(keyStream, password);
		keyStream.close();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagers.getKeyManagers(), null, null);

		_server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		_server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		_server.createContext("/", exchange -> {
			Request request = new Request();
			request.query = exchange.getRequestURI().getRawQuery();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				body.write(buffer, 0, n);
			for (String pair : body.toString("ISO-8859-1").split("&"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
					request.fields.put(URLDecoder.decode(pair.substring(0, equals), "ISO-8859-1"), URLDecoder.decode(pair.substring(equals + 1), "ISO-8859-1"));
			}
			synchronized (requests)
			{
				requests.add(request);
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		_server.start();
	}

	public void Stop()
	{
		_server.stop(0);
	}
}
