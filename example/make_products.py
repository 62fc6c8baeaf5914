# Writes the small input products of example/request.xml (3 x 2 pixels) in the layout that README.md describes.
import os
import struct

def product(name, bands, width=3, height=2):
    os.makedirs(f"example/{name}.data", exist_ok=True)
    infos = ""
    for band, values in bands.items():
        with open(f"example/{name}.data/{band}.img", "wb") as img:
            img.write(struct.pack(f">{width * height}f", *values))
        infos += f"<Spectral_Band_Info><BAND_NAME>{band}</BAND_NAME></Spectral_Band_Info>"
    with open(f"example/{name}.dim", "w") as dim:
        dim.write(f"<Dimap_Document><Raster_Dimensions><NCOLS>{width}</NCOLS><NROWS>{height}</NROWS>"
                  f"</Raster_Dimensions>{infos}</Dimap_Document>\n")

product("aatsr", {"btemp_nadir_1100": [295, 300, 305, 310, 315, 320],
                  "btemp_nadir_1200": [294, 298.8, 303.6, 308.4, 313, 317.5],
                  "sun_elev_nadir": [50, 50, 50, 45, 45, 45]})
product("smac", {"reflec_nadir_0670": [0.05, 0.07, 0.10, 0.13, 0.17, 0.20],
                 "reflec_nadir_0870": [0.35, 0.33, 0.31, 0.29, 0.27, 0.26]})
product("landuse", {"class": [1, 2, 3, 5, 12, 14]})
product("lai", {"lai": [3, 2.5, 2, 1.5, 1, 0.5]})
