/*
 * Parses shell script text into aggregate calls. It checks the collection each call targets, its
 * stages with their enabled flags, its options, the lookup of a call by text offset, and the error
 * messages for calls that cannot be read.
 */
package t3.eldanex.gui.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import t3.utils.ScopeOption;

/**
 * The aggregate calls of shell scripts: their stages, disabled stages and options, and the errors
 * of the calls that cannot be read.
 */
class AggregateCallTest {

    /**
     * Reduces a call's stages to "title=enabled" strings for compact assertions.
     */
    static List<String> stages(final AggregateScript.AggregateCall call) {
        return call.stages().stream().map(stage -> stage.title + "=" + stage.enabled).toList();
    }

    @Test
    void findsStagesDisabledStagesAndOptions() {
        final AggregateScript script = new AggregateScript(
            "var __example_disabled_aggregation_stages = [{stage: 2, source: {$skip: 1}}];\n"
                + "db.orders.find({});\n"
                + "db.orders.aggregate([{$match: {status: 'open'}}, {'$limit': 2}], {collation: {locale: 'fr', strength: 2}});\n"
                + "db.getCollection('users').aggregate({$count: \"n\"}) // one stage an argument");
        assertEquals(List.of(), script.getErrors());
        // The find call is not an aggregate call and is left out.
        assertEquals(2, script.calls.size());
        final AggregateScript.AggregateCall orders = script.calls.get(0);
        assertEquals("orders", orders.collection());
        // The disabled $skip lands second here, and after the single $count in the users call, so
        // the disabled-stage list is applied to every call.
        assertEquals(List.of("$match=true", "$skip=false", "$limit=true"), stages(orders));
        final ScopeOption match = orders.stages().get(0);
        assertEquals(new Document("status", "open"), match.scope);
        assertEquals(Map.of("collation", Map.of("locale", "fr", "strength", 2)), orders.options());
        assertEquals("users", script.calls.get(1).collection());
        assertEquals(List.of("$count=true", "$skip=false"), stages(script.calls.get(1)));
        // An offset a few characters inside a call resolves to that call.
        assertEquals(script.calls.get(1), script.callAt(script.calls.get(1).start() + 3));
    }

    @Test
    void reportsWhatItCannotRead() {
        final AggregateScript script = new AggregateScript("db.a.aggregate(5);\n"
            + "db.b.aggregate([{$match: {}, $limit: 1}]);\n"
            + "db.c.aggregate([], {collation: {locale: 'xx', strength: 'high', caseFirst: 'up'}})");
        // A call with several bad collation options reports one error per option.
        assertEquals(List.of("db.a.aggregate(...): invalid aggregate call signature, wrong arguments",
            "db.b.aggregate(...): all stages should have exactly one element",
            "db.c.aggregate(...): Unsupported locale in collation options. (xx",
            "db.c.aggregate(...): Wrong collation option type. Was: String, expected: Integer.",
            "db.c.aggregate(...): Illegal argument for caseFirst collation option. Was: up, expected: upper|lower|off."),
            script.getErrors().stream().map(Exception::getMessage).toList());
        // Calls with an unreadable signature or stage are dropped, while the call with bad options
        // is still kept.
        assertEquals("c", script.calls.get(0).collection());
    }
}
