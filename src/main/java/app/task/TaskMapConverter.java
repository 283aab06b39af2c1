/*
 * XStream converter for Schedule objects. On writing it turns the schedule into a map and uses the
 * inherited map format. On reading it fills a HashMap from the stream and rebuilds the schedule
 * with Schedule.fromMap, so the two sides meet only through that map form.
 */
package app.task;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.HashMap;
import java.util.Map;

public class TaskMapConverter extends MapConverter {
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        // The cast holds because canConvert only claims Schedule types.
        super.marshal(((Schedule) source).toMap(), writer, context);
    }

    public TaskMapConverter(Mapper mapper) {
        super(mapper);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Schedule readSchedule(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Map map = new HashMap();
        populateMap(reader, context, map);
        return Schedule.fromMap(map);
    }

    @Override
    public boolean canConvert(Class type) {
        return Schedule.class.isAssignableFrom(type);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return readSchedule(reader, context);
    }
}
