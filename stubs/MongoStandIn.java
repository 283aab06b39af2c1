/*
 * Binds the server, then blocks the main thread forever, serving until killed.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for a MongoDB server, which cannot be installed here: starts the in-memory server of
 * the package de.bwaldvogel:mongo-java-server, which speaks the MongoDB wire protocol, on
 * 127.0.0.1 at port 27017, or at the port given as the first argument. It keeps its data in
 * memory until it is stopped.
 */
public class MongoStandIn {

    public static void main(final String[] args) throws InterruptedException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        final MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        System.out.println("MongoDB stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
