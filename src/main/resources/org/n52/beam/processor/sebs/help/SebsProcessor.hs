<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
    <title>SEBS Processor Help</title>
    <maps>
        <homeID>SEBSProcessorPlugIn</homeID>
        <mapref location="map.jhm"/>
    </maps>
</helpset>
